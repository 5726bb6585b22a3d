/*
 * Enables the update-mobile next button, with the blue selector background, only when both the
 * verification code and the new number are valid; the code is checked first and the phone only
 * after the code passes.
 */
package cn.com.valvirio.mms.auser;

import android.text.Editable;
import android.text.TextWatcher;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.PhoneUtils;

class UpdMobileInputWatcher implements TextWatcher {

    final UpdMobileActivity activity;

    UpdMobileInputWatcher(UpdMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String code = activity.vCodeEdit.getText().toString();
        if (PhoneUtils.isValidCode(code)) {
            String phone = activity.phoneEdit.getText().toString();
            if (PhoneUtils.isPhoneNumber(phone)) {
                activity.nextButton.setBackgroundResource(R.drawable.xml_selector_btn_bg_blue);
                activity.nextButton.setEnabled(true);
                return;
            }
        }
        // Reached when either check fails: the button gets the pressed-blue background and is
        // disabled, and the get-code text and countdown are left untouched.
        activity.nextButton.setBackgroundResource(R.drawable.xml_btn_corner_bg_pressed_blue);
        activity.nextButton.setEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
