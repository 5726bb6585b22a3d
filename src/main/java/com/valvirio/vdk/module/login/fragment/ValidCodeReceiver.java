/*
 * Receives broadcasts that carry a verification code and fills the fragment's code field with it.
 * The cursor is placed at the end, so further typing continues after the code.
 */
package com.valvirio.vdk.module.login.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valvirio.vdk.util.check.InputValidator;

class ValidCodeReceiver extends BroadcastReceiver {
  final ValidCodeLoginFragment fragment;

  ValidCodeReceiver(ValidCodeLoginFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String validCode = InputValidator.getValidCode(intent);
    // Ignores an empty or null result and the literal "unknow" marker, so the field is only
    // overwritten when a usable code arrives.
    if (!TextUtils.isEmpty(validCode) && !"unknow".equals(validCode)) {
      fragment.mValidCodeEt.setText(validCode);
      fragment.mValidCodeEt.setSelection(validCode.length());
    }
  }
}
