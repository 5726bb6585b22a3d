/*
 * Watches the room-name edit box and keeps the action bar's right button and the clear-text icon
 * in step with whether the box holds any non-blank text.
 */
package cn.com.valvirio.mms.agroupchat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 修改群备注名称的文本框监听器
 */

class ChatNameWatcher implements TextWatcher {
    final EditChatNameActivity activity;

    ChatNameWatcher(EditChatNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s , int start , int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s , int start , int before , int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the box itself and trims it, so input of only spaces counts as empty: the button
        // stays disabled and the clear icon hidden.
        String inputName = activity.roomEdit.getText().toString().trim();
        if (TextUtils.isEmpty(inputName)) {
            activity.singleActionBar.setRightEnable(false);
            activity.deleteTextImg.setVisibility(View.GONE);
        } else {
            activity.singleActionBar.setRightEnable(true);
            activity.deleteTextImg.setVisibility(View.VISIBLE);
        }
    }
}
