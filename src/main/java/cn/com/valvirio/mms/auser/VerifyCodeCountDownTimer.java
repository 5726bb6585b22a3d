/*
 * Drives the get-code countdown on the forgot-password screen. On every tick it writes the
 * remaining seconds into the button label. When time runs out it restores the original label and
 * enables the button.
 */
package cn.com.valvirio.mms.auser;

import android.os.CountDownTimer;

import cn.com.valvirio.mms.R;

class VerifyCodeCountDownTimer extends CountDownTimer {

    final ForgetPwdActivity activity;

    VerifyCodeCountDownTimer(ForgetPwdActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the remainder, so 59999 ms left shows 59. The number is
        // substituted into the seconds string resource.
        String second = String.format(activity.getString(R.string.second), String.valueOf(millisUntilFinished / 1000));
        activity.getVcodeButton.setText(second);
    }

    @Override
    public void onFinish() {
        activity.getVcodeButton.setEnabled(true);
        // The exact get-verification-code text has to come back, because ForgetPwdCodeWatcher
        // compares the label with it before enabling the button.
        activity.getVcodeButton.setText(activity.getString(R.string.get_verification_code));
    }
}
