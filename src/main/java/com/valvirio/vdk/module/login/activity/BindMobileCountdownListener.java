/*
 * Drives the send-code button of BindMobileActivity from a ValidCodeTimer: while counting down the
 * button shows the timer's text and cannot be tapped, and once idle it is tappable again.
 */
package com.valvirio.vdk.module.login.activity;

import com.valvirio.vdk.module.login.countdown.ValidCodeTimer;

class BindMobileCountdownListener implements ValidCodeTimer.ValidCodeCallback {
  final BindMobileActivity activity;

  BindMobileCountdownListener(BindMobileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void showCountdownText(String text) {
    // Disabling clicks here keeps a second code request from starting while the countdown runs.
    activity.mSendValidCodeBtn.setClickable(false);
    activity.mSendValidCodeBtn.setText(text);
  }

  @Override
  public void showIdleText(String text) {
    activity.mSendValidCodeBtn.setClickable(true);
    activity.mSendValidCodeBtn.setText(text);
  }
}
