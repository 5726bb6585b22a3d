/*
 * Forwards a debounced click on the question text to SystemQuestionFragment.onViewClicked, which
 * opens the question picker; repeat taps made before dispatch are ignored.
 */
package com.valvirio.vdk.module.secret.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SystemQuestionClickListener extends DebouncingOnClickListener {
  final SystemQuestionFragment_ViewBinding binding;
  final SystemQuestionFragment target;

  SystemQuestionClickListener(SystemQuestionFragment_ViewBinding binding,
      SystemQuestionFragment target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onViewClicked();
  }
}
