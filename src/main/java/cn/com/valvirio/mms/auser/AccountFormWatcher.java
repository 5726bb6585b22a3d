/*
 * Recomputes the login activity's next-step button on each text change, enabling it only when the
 * account passes PhoneUtils.isValvirioIdValid, the password is non-empty and the agreement box is
 * checked. The text argument is ignored, and all three values are read from the activity's views.
 */
package cn.com.valvirio.mms.auser;

import android.text.Editable;
import android.text.TextWatcher;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.PhoneUtils;

class AccountFormWatcher implements TextWatcher {
    final LoginActivity activity;

    AccountFormWatcher(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence text, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence text, int i, int j, int k) {
        if (PhoneUtils.isValvirioIdValid(activity.accountInput.getText().toString()) && activity.accountPwdInput.getText().toString().length() > 0 && activity.agreementBox.isChecked()) {
            activity.nextStepButton.setEnabled(true);
            activity.nextStepButton.setBackgroundResource(R.drawable.selector_blue_btn_bac);
        } else {
            // Any failing check ends here, which also resets the background to the inactive
            // drawable.
            activity.nextStepButton.setEnabled(false);
            activity.nextStepButton.setBackgroundResource(R.drawable.btn_wathet_blue_shape);
        }
    }
}
