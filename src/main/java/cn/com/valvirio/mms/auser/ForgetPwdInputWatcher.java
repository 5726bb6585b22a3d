/*
 * Enables the forgot-password next-step button only when both the code field and the phone field
 * hold valid values. Unlike ForgetPwdCodeWatcher, it never touches the get-code button.
 */
package cn.com.valvirio.mms.auser;

import android.text.Editable;
import android.text.TextWatcher;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.PhoneUtils;

class ForgetPwdInputWatcher implements TextWatcher {

    final ForgetPwdActivity activity;

    ForgetPwdInputWatcher(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are read again on every change, so it does not matter which field fired. The
        // background resource is swapped together with the enabled state so the button's look
        // matches it.
        if (PhoneUtils.isValidCode(activity.verifyCodeInput.getText().toString())
                && PhoneUtils.isPhoneNumber(activity.accountInput.getText().toString())) {
            activity.nextStepButton.setEnabled(true);
            activity.nextStepButton.setBackgroundResource(R.drawable.selector_blue_btn_bac);
        } else {
            activity.nextStepButton.setEnabled(false);
            activity.nextStepButton.setBackgroundResource(R.drawable.btn_wathet_blue_shape);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
