/*
 * Keeps the forgot-password get-code and next-step buttons in line with the phone and code fields.
 * The get-code button is enabled only when the number is valid and its label still reads the
 * get-verification-code text. That check fails while the countdown timer is showing seconds. Next
 * step additionally needs a valid code.
 */
package cn.com.valvirio.mms.auser;

import android.text.Editable;
import android.text.TextWatcher;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.PhoneUtils;

class ForgetPwdCodeWatcher implements TextWatcher {

    final ForgetPwdActivity activity;

    ForgetPwdCodeWatcher(ForgetPwdActivity activity) {
        this.activity =activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String mobile = activity.accountInput.getText().toString();
        String getVCode = activity.getString(R.string.get_verification_code);
        // For example, while VerifyCodeCountDownTimer has set the label to a seconds string, both
        // buttons stay disabled even for a valid number, until onFinish restores the label.
        if (!PhoneUtils.isPhoneNumber(mobile)
                ||  !activity.getVcodeButton.getText().toString().equals(getVCode)) {
            activity.getVcodeButton.setEnabled(false);
            activity.nextStepButton.setEnabled(false);
            activity.nextStepButton.setBackgroundResource(R.drawable.btn_wathet_blue_shape);
        } else {
            activity.getVcodeButton.setEnabled(true);
            // With a usable number, next step depends only on the code field. The blue selector
            // background marks the button as enabled and the pale shape marks it as disabled.
            if (!PhoneUtils.isValidCode(activity.verifyCodeInput.getText().toString())) {
                activity.nextStepButton.setEnabled(false);
                activity.nextStepButton.setBackgroundResource(R.drawable.btn_wathet_blue_shape);
            } else {
                activity.nextStepButton.setEnabled(true);
                activity.nextStepButton.setBackgroundResource(R.drawable.selector_blue_btn_bac);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
