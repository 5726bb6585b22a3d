/*
 * Routes a tap on the avatar image of SetupPersonInfoActivity to onHeadIvClicked, with
 * ButterKnife's debouncing base ignoring repeated taps that come too quickly.
 */
package com.valvirio.vdk.module.login.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SetupPersonInfoHeadListener extends DebouncingOnClickListener {
  final SetupPersonInfoActivity_ViewBinding binding;
  final SetupPersonInfoActivity activity;

  SetupPersonInfoHeadListener(SetupPersonInfoActivity_ViewBinding binding,
      SetupPersonInfoActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onHeadIvClicked();
  }
}
