/*
 * Assigns the refresh layout's list_recycler child to its field from a source view, which is the
 * layout itself by default, and sets it back to null on unbind.
 */
package com.valvirio.vdk.support.widget.listrecycler;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class PullToRefreshListRecycler_ViewBinding implements Unbinder {
  private PullToRefreshListRecycler target;

  @UiThread
  public PullToRefreshListRecycler_ViewBinding(PullToRefreshListRecycler target) {
    this(target, target);
  }

  @UiThread
  public PullToRefreshListRecycler_ViewBinding(PullToRefreshListRecycler target, View source) {
    this.target = target;

    // The required lookup throws if the id is absent or its view is not a ListRecycler.
    target.mListRecycler = Utils.findRequiredViewAsType(source, R.id.list_recycler, "field 'mListRecycler'", ListRecycler.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PullToRefreshListRecycler target = this.target;
    // A repeated unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListRecycler = null;
  }
}
