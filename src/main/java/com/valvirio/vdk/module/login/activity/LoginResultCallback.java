/*
 * Adapts a ResultCallback for LoginActivity: success leads through onCancelledInternal to
 * submitLogin, while failure reaches onCompletedInternal, which does nothing.
 */
package com.valvirio.vdk.module.login.activity;

import com.valvirio.vdk.support.callback.ResultCallback;

class LoginResultCallback implements ResultCallback<Void, Void> {

  final LoginActivity activity;

  LoginResultCallback(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(Void result) {
    // The success path is handed to onCancelledInternal, which is the method that actually submits
    // the login.
    onCancelledInternal(result);
  }

  @Override
  public void onFailure(Void result) {
    onCompletedInternal(result);
  }

  public void onCancelledInternal(Void result) {
    activity.submitLogin();
  }

  public void onCompletedInternal(Void result) {

  }
}
