/*
 * Drives the get-code countdown on the replace-phone screen: it writes the remaining seconds into
 * the get-code text on each tick and restores the default label, enabled, when time runs out.
 */
package cn.com.valvirio.mms.auser;

import android.os.CountDownTimer;

import cn.com.valvirio.mms.R;

class RepPhoneCountDownTimer extends CountDownTimer {

    final LoginRepPhoneActivity activity;

    RepPhoneCountDownTimer(LoginRepPhoneActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String strFormat = activity.getString(R.string.second);
        // Integer division truncates, so 59999 ms shows as 59.
        String time = String.valueOf(millisUntilFinished / 1000L);

        String text = String.format(strFormat, time);
        activity.getVCodeText.setText(text);
    }

    @Override
    public void onFinish() {
        activity.getVCodeText.setEnabled(true);
        activity.getVCodeText.setText(activity.getString(R.string.get_verification_code));
    }
}
