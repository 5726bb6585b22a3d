/*
 * Wires the left action-bar button of BaseSecretActivity to onActionBarLeftClicked and removes the
 * listener again on unbind. The one-argument constructor searches the window's decor view. The
 * button view is kept so unbind can clear its click listener, and a second unbind throws.
 */
package com.valvirio.vdk.module.secret.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class BaseSecretActivity_ViewBinding implements Unbinder {
  private BaseSecretActivity target;

  private View actionBarLeftView;

  @UiThread
  public BaseSecretActivity_ViewBinding(BaseSecretActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseSecretActivity_ViewBinding(final BaseSecretActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.action_bar_left_tv, "method 'onActionBarLeftClicked'");
    actionBarLeftView = view;
    // The debouncing listener drops clicks that follow the first one at once, so a quick double
    // tap does not call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionBarLeftClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // No fields of target are bound here, so unbind only detaches the click listener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    actionBarLeftView.setOnClickListener(null);
    actionBarLeftView = null;
  }
}
