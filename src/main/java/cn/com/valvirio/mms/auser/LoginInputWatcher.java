/*
 * Keeps the login next-step button enabled only when the phone number is valid, the password is
 * non-empty and the agreement box is checked.
 */
package cn.com.valvirio.mms.auser;

import android.text.Editable;
import android.text.TextWatcher;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.PhoneUtils;

class LoginInputWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginInputWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Failing any one condition disables the button and switches it to the pale background.
        // For example, a valid number with an empty password stays disabled. All three fields are
        // read on every change, so the watcher gives the same answer whichever field it is
        // attached to.
        if (!PhoneUtils.isPhoneNumber(activity.mobileInput.getText().toString())
                || activity.mobilePwdInput.getText().toString().length() <= 0
                || !activity.agreementBox.isChecked()) {
            activity.nextStepButton.setEnabled(false);
            activity.nextStepButton.setBackgroundResource(R.drawable.btn_wathet_blue_shape);
        } else {
            activity.nextStepButton.setEnabled(true);
            activity.nextStepButton.setBackgroundResource(R.drawable.selector_blue_btn_bac);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
