/*
 * Shows the remaining seconds on the verification-code button on each tick. When the timer
 * finishes, it re-enables the button and restores its get-code label.
 */
package cn.com.valvirio.mms.auser;

import android.os.CountDownTimer;

import cn.com.valvirio.mms.R;

class VerifyCodeCountdown extends CountDownTimer {
    final LoginActivity activity;

    VerifyCodeCountdown(LoginActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    public void onFinish() {
        activity.getVcodeButton.setEnabled(true);
        activity.getVcodeButton.setText(activity.getString(R.string.get_verification_code));
    }

    public void onTick(long remaining) {
        // Integer division drops the fraction, e.g. 59 999 ms shows 59.
        remaining = remaining / 1000L;
        String s = String.format(activity.getString(R.string.second), new Object[] {
                String.valueOf(remaining)
        });
        activity.getVcodeButton.setText(s);
    }
}
