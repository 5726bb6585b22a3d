/*
 * Gates the get-code and next-step buttons on the phone input. The get-code button is enabled only
 * for a valid phone number while its label still equals the get-verification-code string. In that
 * case the next-step button follows the same code-plus-agreement rule as the submit watcher.
 * Otherwise both buttons are disabled and next-step gets the inactive background.
 */
package cn.com.valvirio.mms.auser;

import android.text.Editable;
import android.text.TextWatcher;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.PhoneUtils;

class LoginVerifyWatcher implements TextWatcher{
    final LoginActivity activity;
    LoginVerifyWatcher(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String mobile = activity.phoneInput.getText().toString();
        String vcodeText = activity.getString(R.string.get_verification_code);
        boolean isMobile = PhoneUtils.isPhoneNumber(mobile);
        // The button label is the only signal for whether a code may be requested: while it
        // differs from that string, even a valid phone number leaves both buttons off.
        boolean canVerifyCode = isMobile
                && activity.getVcodeButton.getText().toString().equals(vcodeText);

        if (canVerifyCode) {
            activity.getVcodeButton.setEnabled(true);
            String verify = activity.verifyCodeInput.getText().toString();
            boolean canNext = PhoneUtils.isValidCode(verify) && activity.agreementBox.isChecked();
            if (canNext) { // 下一步
                activity.nextStepButton.setEnabled(true);
                activity.nextStepButton.setBackgroundResource(R.drawable.selector_blue_btn_bac);
            } else {
                activity.nextStepButton.setEnabled(false);
                activity.nextStepButton.setBackgroundResource(R.drawable.btn_wathet_blue_shape);
            }
        } else {
            activity.getVcodeButton.setEnabled(false);
            activity.nextStepButton.setEnabled(false);
            activity.nextStepButton.setBackgroundResource(R.drawable.btn_wathet_blue_shape);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
