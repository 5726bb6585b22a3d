/*
 * Re-checks the set-new-password form each time the watched text changes: the sure button is
 * enabled only when the new password passes PhoneUtils.isValidPassword and the confirm text equals
 * it exactly.
 */
package cn.com.valvirio.mms.auser;

import android.text.Editable;
import android.text.TextWatcher;

import cn.com.valvirio.mms.utils.PhoneUtils;

class NewPwdConfirmWatcher implements TextWatcher {

    final SetNewPwdActivity activity;

    NewPwdConfirmWatcher(SetNewPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String pwd = activity.newPwdEdit.getText().toString();
        String confirmPwd = activity.confirmPwdEdit.getText().toString();
        // Both fields are read from the activity rather than from s, so the whole form is checked;
        // a confirm text one character short keeps the button disabled even when the password is
        // valid.
        boolean shouldEnabled = PhoneUtils.isValidPassword(pwd)
                                && confirmPwd.equals(pwd);
        activity.sureButton.setEnabled(shouldEnabled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
