/*
 * Routes fingerprint results to a FingerPwdImageView: lockout errors and unmatched fingers reach
 * its notifyResult as codes, and a match calls its input-finish listener with null.
 */
package com.valvirio.vdk.support.widget.pwd;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Fingerprint authentication callback that forwards results to a {@link FingerPwdImageView}.
 */
class FingerprintAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {
  final FingerPwdImageView view;

  FingerprintAuthCallback(FingerPwdImageView view) {
    this.view = view;
  }

  /**
   * Only error codes 7 and 9 reach the view; all other errors and every help message are ignored.
   */
  @Override
  public void onAuthenticationError(int errMsgId, CharSequence errString) {
    // 7: too many attempts, sensor locked out; 9: locked out permanently
    if (errMsgId == 7) {
      view.notifyResult(7);
    } else if (errMsgId == 9) {
      view.notifyResult(9);
    }
  }

  @Override
  public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
  }

  @Override
  public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
    // With no listener set, a successful match has no effect.
    if (view.inputFinishListener != null) {
      view.inputFinishListener.onSuccess(null);
    }
  }

  @Override
  public void onAuthenticationFailed() {
    // Code 0 marks a finger that was read but not matched.
    view.notifyResult(0);
  }
}
