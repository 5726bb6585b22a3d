/*
 * Keeps the replace-phone screen's controls in step with its new-number and code fields: the
 * get-code text is enabled only for a valid phone number while no countdown is running, and the
 * sure button also needs a valid code.
 */
package cn.com.valvirio.mms.auser;

import android.text.Editable;
import android.text.TextWatcher;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.PhoneUtils;

class RepPhoneCodeWatcher implements TextWatcher {

    final LoginRepPhoneActivity activity;

    RepPhoneCodeWatcher(LoginRepPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phone = activity.accountEdit.getText().toString();
        String defaultStr = activity.getString(R.string.get_verification_code);
        String counting = activity.getVCodeText.getText().toString();
        // The countdown timer overwrites the get-code text with seconds, so matching the default
        // label shows that no countdown is in progress; while a countdown runs, both controls stay
        // disabled.
        if (PhoneUtils.isPhoneNumber(phone) && counting.equals(defaultStr)) {
            activity.getVCodeText.setEnabled(true);
            String code = activity.verifyCodeEdit.getText().toString();
            if (PhoneUtils.isValidCode(code)) {
                activity.sureButton.setEnabled(true);
            } else {
                activity.sureButton.setEnabled(false);
            }
        }else{
            activity.getVCodeText.setEnabled(false);
            activity.sureButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
