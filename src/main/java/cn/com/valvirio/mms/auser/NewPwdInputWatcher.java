/*
 * Recomputes whether the set-new-password sure button is enabled whenever the watched field
 * changes, using the same rule as NewPwdConfirmWatcher: a valid new password and an identical
 * confirm entry.
 */
package cn.com.valvirio.mms.auser;

import android.text.Editable;
import android.text.TextWatcher;

import cn.com.valvirio.mms.utils.PhoneUtils;

class NewPwdInputWatcher implements TextWatcher {

    final SetNewPwdActivity activity;

    NewPwdInputWatcher(SetNewPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String pwd = activity.newPwdEdit.getText().toString();
        String confirmPwd = activity.confirmPwdEdit.getText().toString();
        // Equality is case-sensitive and exact, so a trailing space in either field disables the
        // button.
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
