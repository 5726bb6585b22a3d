/*
 * Delayed UI update for NumLockOnActivity. It clears the digits and shows the title bar's right
 * item. The message goes into the hint text when isFirst is true; otherwise it goes into the error
 * text, which is made visible.
 */
package cn.com.valvirio.mms.asetting;

import android.view.View;

class NumLockOnUiRunnable implements Runnable {
    final NumLockOnActivity activity;
    final boolean isFirst;
    final String message;

    NumLockOnUiRunnable(NumLockOnActivity activity, boolean isFirst, String message) {
        this.activity = activity;
        this.isFirst = isFirst;
        this.message = message;
    }

    @Override
    public void run() {
        activity.clearDigits();
        activity.titleBar.setRightVisible(View.VISIBLE);
        if (isFirst) {
            activity.hintText.setText(message);
        } else {
            activity.errorText.setText(message);
            activity.errorText.setVisibility(View.VISIBLE);
        }
    }
}
