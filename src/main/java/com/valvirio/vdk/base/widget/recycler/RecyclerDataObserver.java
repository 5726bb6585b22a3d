/*
 * Forwards the current adapter's full changes, inserts and removals to
 * BaseRecyclerView.onDataChanged. In-place item changes and moves fall to the base class's empty
 * handlers, so they do not trigger it.
 */
package com.valvirio.vdk.base.widget.recycler;

import android.support.v7.widget.RecyclerView;

class RecyclerDataObserver extends RecyclerView.AdapterDataObserver {

    final BaseRecyclerView owner;

    RecyclerDataObserver(BaseRecyclerView owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        owner.onDataChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        owner.onDataChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        owner.onDataChanged();
    }
}
