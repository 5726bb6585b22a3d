/*
 * Enables the replace-phone sure button only when both the verification code and the new number
 * are valid, checking the code first and the phone only after the code passes.
 */
package cn.com.valvirio.mms.auser;

import android.text.Editable;
import android.text.TextWatcher;

import cn.com.valvirio.mms.utils.PhoneUtils;

class RepPhoneInputWatcher implements TextWatcher {

    final LoginRepPhoneActivity activity;

    RepPhoneInputWatcher(LoginRepPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String code = activity.verifyCodeEdit.getText().toString();
        if (PhoneUtils.isValidCode(code)) {
            String phone = activity.accountEdit.getText().toString();
            if (PhoneUtils.isPhoneNumber(phone)) {
                activity.sureButton.setEnabled(true);
                return;
            }
        }
        // Reached when either check fails, so the button is disabled; unlike the code watcher,
        // this never changes the get-code text or looks at the countdown.
        activity.sureButton.setEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
