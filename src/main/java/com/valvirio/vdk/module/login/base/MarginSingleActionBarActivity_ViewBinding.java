/*
 * Binds the activity's left action bar view to a debounced click listener when constructed,
 * searching the window's decor view unless a source view is given. unbind removes the listener and
 * drops both references, and a second unbind throws.
 */
package com.valvirio.vdk.module.login.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class MarginSingleActionBarActivity_ViewBinding implements Unbinder {
  private MarginSingleActionBarActivity target;

  private View actionBarLeftView;

  @UiThread
  public MarginSingleActionBarActivity_ViewBinding(MarginSingleActionBarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MarginSingleActionBarActivity_ViewBinding(final MarginSingleActionBarActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the source. Its message names the handler
    // method that could not be bound.
    view = Utils.findRequiredView(source, R.id.action_bar_left_tv, "method 'onActionBarLeftTvClicked'");
    actionBarLeftView = view;
    view.setOnClickListener(new ActionBarLeftClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means unbind already ran, so a repeated call fails here instead of touching
    // the cleared view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    actionBarLeftView.setOnClickListener(null);
    actionBarLeftView = null;
  }
}
