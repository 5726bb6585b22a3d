/*
 * Drives the send-code button of FindPwdByValidCodeActivity from a ValidCodeTimer: countdown text
 * makes it untappable, idle text makes it tappable again, and both set the timer's text.
 */
package com.valvirio.vdk.module.login.activity;

import com.valvirio.vdk.module.login.countdown.ValidCodeTimer;

class FindPwdCountdownListener implements ValidCodeTimer.ValidCodeCallback {
  final FindPwdByValidCodeActivity activity;

  FindPwdCountdownListener(FindPwdByValidCodeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void showCountdownText(String text) {
    // Blocking clicks for the whole countdown prevents a new code request until the timer reports
    // idle.
    activity.mSendValidCodeBtn.setClickable(false);
    activity.mSendValidCodeBtn.setText(text);
  }

  @Override
  public void showIdleText(String text) {
    activity.mSendValidCodeBtn.setClickable(true);
    activity.mSendValidCodeBtn.setText(text);
  }
}
