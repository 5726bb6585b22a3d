/*
 * Checks the code typed on NumLockOffActivity against the password it was built with, each time a
 * digit box reports a text change. On a match it shows a black success message and a toast,
 * finishes the activity and opens PwdOpenActivity. On a mismatch it shows a red retry hint and
 * asks the activity to clear the digits after a delay.
 */
package cn.com.valvirio.mms.asetting;

import android.graphics.Color;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.PasswordTextView;

class NumLockOffTextListener implements PasswordTextView.OnMyTextChangedListener {
    final NumLockOffActivity activity;
    final String pwd;

    NumLockOffTextListener(NumLockOffActivity activity, String pwd) {
        this.activity = activity;
        this.pwd = pwd;
    }

    @Override
    public void textChanged(String s) {
        // The parameter s is not used; the code is rebuilt from all four digit boxes, in order.
        String pwdString = activity.passwordDigit1.getTextContent() + activity.passwordDigit2.getTextContent()
                + activity.passwordDigit3.getTextContent() + activity.passwordDigit4.getTextContent();
        if (pwd.equals(pwdString)) {
            activity.descText.setText(activity.getString(R.string.verify_success));
            activity.descText.setTextColor(Color.BLACK);
            ToastUtils.show(activity.getString(R.string.verify_success));
            activity.finish();
            activity.toActivity(PwdOpenActivity.class);
        } else {
            activity.descText.setText(activity.getString(R.string.re_try));
            activity.descText.setTextColor(Color.RED);
            activity.clearDelayed();
        }


    }
}
