/*
 * Re-evaluates the update-mobile form whenever the watched field changes: the get-code text is
 * enabled for a valid new number while no countdown runs, and the next button turns blue and
 * enabled once the code is also valid.
 */
package cn.com.valvirio.mms.auser;

import android.text.Editable;
import android.text.TextWatcher;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.PhoneUtils;

class UpdMobileCodeWatcher implements TextWatcher {

    final UpdMobileActivity activity;

    UpdMobileCodeWatcher(UpdMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String newPhone = activity.phoneEdit.getText().toString();
        String vCode = activity.vCodeEdit.getText().toString();
        String defaultStr = activity.getString(R.string.get_verification_code);
        String counting = activity.getVCodeText.getText().toString();
        // The get-code text equals the default label only when no countdown is showing seconds.
        if(PhoneUtils.isPhoneNumber(newPhone)
                && counting.equals(defaultStr)){
            activity.getVCodeText.setEnabled(true);
            // With a valid number but an invalid code nothing changes here, so the next button
            // keeps the state and background it already had.
            if(PhoneUtils.isValidCode(vCode)){
                activity.nextButton.setBackgroundResource(R.drawable.xml_selector_btn_bg_blue);
                activity.nextButton.setEnabled(true);
            }
        }else{
            activity.nextButton.setBackgroundResource(R.drawable.xml_btn_corner_bg_pressed_blue);
            activity.nextButton.setEnabled(false);
            activity.getVCodeText.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
