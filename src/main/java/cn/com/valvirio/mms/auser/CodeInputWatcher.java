/*
 * Sets the login activity's next-step button from the text of the field it watches. The button is
 * enabled only when that text is non-empty, the account passes PhoneUtils.isValvirioIdValid and
 * the agreement box is checked. Unlike the account watcher, it does not check the password field.
 */
package cn.com.valvirio.mms.auser;

import android.text.Editable;
import android.text.TextWatcher;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.PhoneUtils;

class CodeInputWatcher implements TextWatcher {
    final LoginActivity activity;

    CodeInputWatcher(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence text, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence text, int i, int j, int k) {
        // The non-empty check uses the changed text passed in, not a field read from the activity.
        if (text.toString().length() > 0 && PhoneUtils.isValvirioIdValid(activity.accountInput.getText().toString()) && activity.agreementBox.isChecked()) {
            activity.nextStepButton.setEnabled(true);
            activity.nextStepButton.setBackgroundResource(R.drawable.selector_blue_btn_bac);
        } else {
            activity.nextStepButton.setEnabled(false);
            activity.nextStepButton.setBackgroundResource(R.drawable.btn_wathet_blue_shape);
        }
    }
}
