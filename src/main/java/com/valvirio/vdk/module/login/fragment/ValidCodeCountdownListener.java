/*
 * Applies countdown updates to the fragment's send-code button. While a countdown runs the button
 * shows that text and cannot be clicked, and the idle state makes it clickable again.
 */
package com.valvirio.vdk.module.login.fragment;

import com.valvirio.vdk.module.login.countdown.ValidCodeTimer.ValidCodeCallback;

class ValidCodeCountdownListener implements ValidCodeCallback {
  final ValidCodeLoginFragment fragment;

  ValidCodeCountdownListener(ValidCodeLoginFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void showCountdownText(String countdownText) {
    // The binding's unbind sets mSendValidCodeBtn to null, so a tick that arrives after unbind
    // does nothing.
    if (fragment.mSendValidCodeBtn != null) {
      fragment.mSendValidCodeBtn.setClickable(false);
      fragment.mSendValidCodeBtn.setText(countdownText);
    }
  }

  @Override
  public void showIdleText(String idleText) {
    if (fragment.mSendValidCodeBtn != null) {
      fragment.mSendValidCodeBtn.setClickable(true);
      fragment.mSendValidCodeBtn.setText(idleText);
    }
  }
}
