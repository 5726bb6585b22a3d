/*
 * Recomputes the login next-step button when a checkbox changes, using the rule for the login type
 * the activity is in. Every type needs the box checked plus its own field checks. Failing any
 * check disables the button with the pale background, and passing all of them enables it with the
 * blue selector.
 */
package cn.com.valvirio.mms.auser;

import android.widget.CompoundButton;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.PhoneUtils;

/**
 * Checked-change listener that refreshes the login button for the current login type.
 */
class LoginTypeCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final LoginActivity activity;

    LoginTypeCheckedListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Type 0 is verification-code login, 1 is phone and password and 2 is Valvirio ID,
        // matching LoginModeDialogListener. Any other value leaves the button untouched.
        switch (activity.getLoginType()) {
            case 0 :
                String verifyMobile = activity.phoneInput.getText().toString();
                String verifyCode = activity.verifyCodeInput.getText().toString();
                // isChecked is tested first, so a valid phone and a valid code with the box
                // unchecked still leave the button disabled.
                if (!isChecked || !PhoneUtils.isPhoneNumber(verifyMobile)
                        || !PhoneUtils.isValidCode(verifyCode)) {

                    activity.nextStepButton.setEnabled(false);
                    activity.nextStepButton.setBackgroundResource(R.drawable.btn_wathet_blue_shape);
                } else {
                    activity.nextStepButton.setEnabled(true);
                    activity.nextStepButton.setBackgroundResource(R.drawable.selector_blue_btn_bac);
                }
                break;
            case 1 :
                // These fields are assigned when LoginModeDialogListener inflates the password
                // form, in the same call that switches to type 1.
                String pwMobile = activity.mobileInput.getText().toString();
                String pwVerify = activity.mobilePwdInput.getText().toString();
                // The password only has to be non-empty. Unlike the phone number, its format is
                // not checked.
                if (!isChecked || !PhoneUtils.isPhoneNumber(pwMobile)
                        || pwVerify.length() <= 0) {
                    activity.nextStepButton.setEnabled(false);
                    activity.nextStepButton.setBackgroundResource(R.drawable.btn_wathet_blue_shape);
                } else {
                    activity.nextStepButton.setEnabled(true);
                    activity.nextStepButton.setBackgroundResource(R.drawable.selector_blue_btn_bac);
                }
                break;
            case 2 :
                // These fields are assigned when the ID form is inflated, in the call that
                // switches to type 2.
                String valvirioID = activity.accountInput.getText().toString();
                String valvirioPwd = activity.accountPwdInput.getText().toString();
                // The account is checked with the Valvirio ID rule instead of the phone-number
                // rule, and the password again only needs to be non-empty.
                if (!isChecked || !PhoneUtils.isValvirioIdValid(valvirioID)
                        || valvirioPwd.length() <= 0) {
                    activity.nextStepButton.setEnabled(false);
                    activity.nextStepButton.setBackgroundResource(R.drawable.btn_wathet_blue_shape);
                } else {
                    activity.nextStepButton.setEnabled(true);
                    activity.nextStepButton.setBackgroundResource(R.drawable.selector_blue_btn_bac);
                }
                break;
        }
    }
}
