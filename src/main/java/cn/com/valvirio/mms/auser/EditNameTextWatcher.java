/*
 * Keeps the name input's companions in step with its text: on every change it rereads the whole
 * field, and an empty field disables the title bar's right button and hides the clear icon, while
 * any text enables the button and shows the icon.
 */
package cn.com.valvirio.mms.auser;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

// Edit name
class EditNameTextWatcher implements TextWatcher {
    final EditNameActivity activity;
    EditNameTextWatcher(EditNameActivity activity) {
        this.activity =  activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String content = activity.nameInput.getText().toString();
        boolean contentNull = TextUtils.isEmpty(content);
        if (contentNull) {
            // 修改右边按钮状态为disable
            activity.titleBar.setRightEnable(false);
            activity.clearIcon.setVisibility(View.GONE);
        }else {
            activity.titleBar.setRightEnable(true);
            activity.clearIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
