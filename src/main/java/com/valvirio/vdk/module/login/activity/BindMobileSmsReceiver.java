/*
 * Receives a broadcast, extracts a verification code via InputValidator.getValidCode and, when one
 * is found, fills the bind-mobile code field with it so the user need not type it.
 */
package com.valvirio.vdk.module.login.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valvirio.vdk.util.check.InputValidator;

class BindMobileSmsReceiver extends BroadcastReceiver {
  final BindMobileActivity activity;

  BindMobileSmsReceiver(BindMobileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String validCode = InputValidator.getValidCode(intent);
    // Only a null or empty result is skipped; any other string is written into the field as is.
    if (!TextUtils.isEmpty(validCode)) {
      activity.mValidCodeEt.setText(validCode);
      // Moving the cursor to the end, e.g. index 6 for a six-character code, lets the user keep
      // typing after the inserted text.
      activity.mValidCodeEt.setSelection(validCode.length());
    }
  }
}
