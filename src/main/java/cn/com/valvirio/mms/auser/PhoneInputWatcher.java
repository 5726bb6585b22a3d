/*
 * Sets the login activity's next-step button for the mobile-number path. The button is enabled
 * only when the watched field's text is non-empty, mobileInput passes PhoneUtils.isPhoneNumber and
 * the agreement box is checked. Otherwise it is disabled with the inactive background.
 */
package cn.com.valvirio.mms.auser;

import android.text.Editable;
import android.text.TextWatcher;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.PhoneUtils;

class PhoneInputWatcher implements TextWatcher {
    final LoginActivity activity;

    PhoneInputWatcher(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence text, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence text, int i, int j, int k) {
        // The changed text and mobileInput are checked separately, so both must pass their own
        // test.
        if (text.toString().length() > 0 && PhoneUtils.isPhoneNumber(activity.mobileInput.getText().toString()) && activity.agreementBox.isChecked()) {
            activity.nextStepButton.setEnabled(true);
            activity.nextStepButton.setBackgroundResource(R.drawable.selector_blue_btn_bac);
        } else {
            activity.nextStepButton.setEnabled(false);
            activity.nextStepButton.setBackgroundResource(R.drawable.btn_wathet_blue_shape);
        }
    }
}
