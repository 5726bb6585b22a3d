/*
 * Forwards each debounced click on the new-password visibility toggle to the activity. The clicked
 * view is cast to CheckBox through castParam, which throws if it is some other widget.
 */
package com.valvirio.vdk.module.login.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

class NewPwdWatchClickListener extends DebouncingOnClickListener {
  final ChangePwdActivity_ViewBinding binding;
  final ChangePwdActivity activity;

  NewPwdWatchClickListener(ChangePwdActivity_ViewBinding binding, ChangePwdActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onNewPwdWatchIconClicked(Utils.castParam(view, "doClick", 0, "onNewPwdWatchIconClicked", 0, CheckBox.class));
  }
}
