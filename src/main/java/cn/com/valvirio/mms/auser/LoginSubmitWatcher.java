/*
 * Enables the next-step button only when three checks pass: the verification code is valid, the
 * phone number passes the phone check, and the agreement box is ticked. It swaps the button's
 * background to match. All three values are reread from the activity on each text change, so the
 * result never depends on which field fired.
 */
package cn.com.valvirio.mms.auser;

import android.text.Editable;
import android.text.TextWatcher;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.PhoneUtils;

class LoginSubmitWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginSubmitWatcher(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 登录按钮可用/不可用
        String verifyCode = activity.verifyCodeInput.getText().toString();
        String mobile = activity.phoneInput.getText().toString();
        boolean isVerifyCode = PhoneUtils.isValidCode(verifyCode);
        boolean isMobile = PhoneUtils.isPhoneNumber(mobile);
        boolean canLogin = isVerifyCode && isMobile && activity.agreementBox.isChecked();
        if (canLogin) {
            activity.nextStepButton.setEnabled(true);
            // Enabled state and background are always set together, so the button never looks
            // active while it is disabled.
            activity.nextStepButton.setBackgroundResource(R.drawable.selector_blue_btn_bac);
        } else {
            activity.nextStepButton.setEnabled(false);
            activity.nextStepButton.setBackgroundResource(R.drawable.btn_wathet_blue_shape);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
