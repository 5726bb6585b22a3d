/*
 * Fills a ProgressPopup's five view fields from source by id, casting each to TextView or
 * ProgressBar. No click listeners are set, so unbind only nulls the fields and clears the target,
 * and a second unbind throws.
 */
package com.valvirio.vdk.support.widget.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class ProgressPopup_ViewBinding implements Unbinder {
  private ProgressPopup target;

  @UiThread
  public ProgressPopup_ViewBinding(ProgressPopup target, View source) {
    this.target = target;

    // findRequiredViewAsType finds and type-checks in one step, so a missing id or a view of
    // another type fails here at bind time with the quoted field name.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mInfoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'mInfoTv'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mLeftHintTv = Utils.findRequiredViewAsType(source, R.id.left_hint_tv, "field 'mLeftHintTv'", TextView.class);
    target.mRightHintTv = Utils.findRequiredViewAsType(source, R.id.right_hint_tv, "field 'mRightHintTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressPopup target = this.target;
    // A second unbind throws here, since target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mInfoTv = null;
    target.mProgressBar = null;
    target.mLeftHintTv = null;
    target.mRightHintTv = null;
  }
}
