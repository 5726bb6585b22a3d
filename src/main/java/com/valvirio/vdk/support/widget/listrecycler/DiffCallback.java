package com.valvirio.vdk.support.widget.listrecycler;

import android.support.v7.util.DiffUtil;

import java.util.List;

/**
 * Diff between the adapter's current items (set by the adapter through setOldItems) and the new
 * items given at construction. Subclasses say which items and contents are the same.
 */
public abstract class DiffCallback<E> extends DiffUtil.Callback {
    protected List<E> oldItems;
    protected final List<E> newItems;

    public DiffCallback(List<E> newItems) {
        this.newItems = newItems;
    }

    public void setOldItems(List<E> oldItems) {
        this.oldItems = oldItems;
    }

    public List<E> getNewItems() {
        return newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems == null ? 0 : oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems == null ? 0 : newItems.size();
    }
}
