/*
 * Sixty-second countdown for the verification-code button. Each second it sends formatted resend
 * text to the callback, and at the end it sends the idle text. release cancels the timer and drops
 * both references, so later ticks produce nothing.
 */
package com.valvirio.vdk.module.login.countdown;

import android.os.CountDownTimer;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.application.ViewModelApplication;

/**
 * 验证码倒计时部件
 */
public class ValidCodeTimer extends CountDownTimer {
    private ViewModelApplication application;
    private ValidCodeCallback callback;

    public ValidCodeTimer(ViewModelApplication application, ValidCodeCallback callback) {
        // The total is 60,000 ms with a tick every 1,000 ms.
        super(60 * 1000, 1000);
        this.application = application;
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The callback is null after release, and this check keeps a late tick from reaching it.
        if (callback != null) {
            // Integer division truncates the remainder. For example, 59,998 ms remaining gives
            // "59", so the display never shows 60.
            String second = String.valueOf(millisUntilFinished / 1000);
            callback.showCountdownText(application.getString(R.string.valid_code_resend_format, second));// 重新发送验证码
        }
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.showIdleText(application.getString(R.string.get_valid_code));// 获取验证码
        }
    }

    public void release() {
        cancel();
        application = null;
        callback = null;
    }

    public interface ValidCodeCallback {
        void showCountdownText(String countdownText);

        void showIdleText(String idleText);
    }
}
