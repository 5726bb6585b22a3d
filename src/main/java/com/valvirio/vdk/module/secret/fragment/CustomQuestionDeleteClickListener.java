/*
 * Sends a debounced click on the delete icon to CustomQuestionFragment.onViewClicked, which
 * empties the entered question; repeat taps made before dispatch are dropped.
 */
package com.valvirio.vdk.module.secret.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CustomQuestionDeleteClickListener extends DebouncingOnClickListener {
  final CustomQuestionFragment_ViewBinding binding;
  final CustomQuestionFragment target;

  CustomQuestionDeleteClickListener(CustomQuestionFragment_ViewBinding binding,
      CustomQuestionFragment target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onViewClicked();
  }
}
