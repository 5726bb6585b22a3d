/*
 * Binder for PullToRefreshGirdRecycler: the constructor looks up the grid view inside the source
 * view and stores it in the target's field, and unbind clears that field. Each instance can be
 * unbound once.
 */
package com.valvirio.vdk.support.widget.verticalgridrecycler;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class PullToRefreshGirdRecycler_ViewBinding implements Unbinder {
    private PullToRefreshGirdRecycler target;

    @UiThread
    public PullToRefreshGirdRecycler_ViewBinding(PullToRefreshGirdRecycler target) {
        // Searches the target itself for the grid view.
        this(target, target);
    }

    @UiThread
    public PullToRefreshGirdRecycler_ViewBinding(PullToRefreshGirdRecycler target, View source) {
        this.target = target;

        // Throws if no view with that id exists or it is not a VerticalGridRecycler.
        target.mGridRecycler = Utils.findRequiredViewAsType(source, R.id.grid_recycler, "field 'mGridRecycler'", VerticalGridRecycler.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PullToRefreshGirdRecycler target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGridRecycler = null;
    }
}
