/*
 * Debounced click handler that the generated binding attaches to the action bar's left text view.
 * Each accepted click calls onActionBarLeftTvClicked, which performs back navigation.
 */
package com.valvirio.vdk.module.login.base;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ActionBarLeftClickListener extends DebouncingOnClickListener {
  final MarginSingleActionBarActivity_ViewBinding binding;
  final MarginSingleActionBarActivity activity;

  ActionBarLeftClickListener(MarginSingleActionBarActivity_ViewBinding binding, MarginSingleActionBarActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onActionBarLeftTvClicked();
  }
}
