/*
 * Watches the visible frame of the login content view and hides LoginActivity's tag text while the
 * covered area suggests the keyboard is showing, showing it again otherwise.
 */
package com.valvirio.vdk.module.login.activity;

import android.graphics.Rect;
import android.view.View;

import com.valvirio.vdk.support.widget.guard.KeyboardWatcher;

class LoginKeyboardListener extends KeyboardWatcher {

  final LoginActivity activity;

  LoginKeyboardListener(LoginActivity activity, View contentView) {
    super(contentView);
    this.activity = activity;
  }

  @Override
  protected void onVisibleFrameChanged(View contentView, Rect visibleFrame) {
    // A hidden area taller than 400px is treated as the soft keyboard being open
    int keyboardHeight = contentView.getHeight() - (visibleFrame.bottom - visibleFrame.top);
    // For example, a 1920px-tall content view with a visible frame from 0 to 1100 leaves 820px
    // hidden, which exceeds 400, so the tag is set to GONE.
    final boolean keyboardShow = keyboardHeight > 400;
    final int tagVisible = keyboardShow ? View.GONE : View.VISIBLE;
    // Posting defers the visibility change to the tag view's message queue instead of applying it
    // inside the frame-change callback.
    activity.mTagTv.post(() -> activity.mTagTv.setVisibility(tagVisible));
  }
}
