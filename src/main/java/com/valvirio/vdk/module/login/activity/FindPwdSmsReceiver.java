/*
 * Receives a broadcast, extracts a verification code through InputValidator.getValidCode and, if a
 * usable one is found, fills FindPwdByValidCodeActivity's code field with it.
 */
package com.valvirio.vdk.module.login.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valvirio.vdk.util.check.InputValidator;

class FindPwdSmsReceiver extends BroadcastReceiver {
  final FindPwdByValidCodeActivity activity;

  FindPwdSmsReceiver(FindPwdByValidCodeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String validCode = InputValidator.getValidCode(intent);
    // Empty results and the literal string "unknow" are both ignored, so the field keeps whatever
    // the user already typed.
    if (!TextUtils.isEmpty(validCode) && !"unknow".equals(validCode)) {
      activity.mValidCodeEt.setText(validCode);
      // Placing the cursor after the last character, e.g. position 4 for a four-digit code, lets
      // typing continue from the end.
      activity.mValidCodeEt.setSelection(validCode.length());
    }
  }
}
