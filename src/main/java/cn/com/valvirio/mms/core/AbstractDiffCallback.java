package cn.com.valvirio.mms.core;

import android.support.v7.util.DiffUtil;
import android.support.v7.util.ListUpdateCallback;

/**
 * Compares an old and a new list and receives the result as inserts, removes and changes
 * (TaskExecutor.calculateDiff(callback).dispatchUpdatesTo(callback)). Positions are those DiffUtil
 * reports. isChanged tells whether any update came.
 */
public abstract class AbstractDiffCallback implements ListUpdateCallback {

    private boolean changed;

    public abstract int getOldSize();

    public abstract int getNewSize();

    protected abstract boolean areItemsTheSame(int oldItemPosition, int newItemPosition);

    protected abstract boolean areContentsTheSame(int oldItemPosition, int newItemPosition);

    /**
     * The payload of a change is the item's position in the new list.
     */
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return newItemPosition;
    }

    protected void insertItems(int position, int count) {
    }

    protected void removeItems(int position, int count) {
    }

    protected void changeItem(int position, int count, Object payload) {
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * The DiffUtil view of this callback.
     */
    public DiffUtil.Callback toDiffCallback() {
        return new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return getOldSize();
            }

            @Override
            public int getNewListSize() {
                return getNewSize();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return AbstractDiffCallback.this.areItemsTheSame(oldItemPosition, newItemPosition);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return AbstractDiffCallback.this.areContentsTheSame(oldItemPosition, newItemPosition);
            }

            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                return AbstractDiffCallback.this.getChangePayload(oldItemPosition, newItemPosition);
            }
        };
    }

    @Override
    public final void onInserted(int position, int count) {
        changed = true;
        insertItems(position, count);
    }

    @Override
    public final void onRemoved(int position, int count) {
        changed = true;
        removeItems(position, count);
    }

    /**
     * A move keeps the item, so no hook runs; it still counts as a change.
     */
    @Override
    public final void onMoved(int fromPosition, int toPosition) {
        changed = true;
    }

    @Override
    public final void onChanged(int position, int count, Object payload) {
        changed = true;
        changeItem(position, count, payload);
    }
}
