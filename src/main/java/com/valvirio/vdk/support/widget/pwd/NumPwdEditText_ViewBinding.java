/*
 * Wires a NumPwdEditText after the base binding has run. It registers a NumPwdTextWatcher so text
 * changes reach afterTextChanged, and copies two integer resources into the target's fields.
 * unbind removes that watcher before the base cleanup.
 */
package com.valvirio.vdk.support.widget.pwd;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.widget.BasePwdEditText_ViewBinding;

public class NumPwdEditText_ViewBinding extends BasePwdEditText_ViewBinding {
  private NumPwdEditText target;

  private View sourceView;

  private TextWatcher textWatcher;

  @UiThread
  public NumPwdEditText_ViewBinding(NumPwdEditText target) {
    // The view serves as its own source of listeners and resources.
    this(target, target);
  }

  @UiThread
  public NumPwdEditText_ViewBinding(NumPwdEditText target, View source) {
    super(target, source.getContext());

    this.target = target;

    this.sourceView = source;
    this.textWatcher = new NumPwdTextWatcher(this, target);
    ((TextView) source).addTextChangedListener(this.textWatcher);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.mNotifyDelayed = res.getInteger(R.integer.pwd_input_finish_notify_delayed);
    target.mMaxLength = res.getInteger(R.integer.num_pwd_max_length);
  }

  @Override
  public void unbind() {
    NumPwdEditText target = this.target;
    // A null target marks a cleared binding, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    ((TextView) this.sourceView).removeTextChangedListener(this.textWatcher);
    this.textWatcher = null;
    this.sourceView = null;

    // Base cleanup runs last, after this class's own watcher is detached.
    super.unbind();
  }
}
