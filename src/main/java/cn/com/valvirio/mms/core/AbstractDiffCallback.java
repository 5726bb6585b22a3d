package cn.com.valvirio.mms.core;

import android.support.v7.util.DiffUtil;

/**
 * Compares an old and a new list and receives the result as inserts, removes and changes
 * (TaskExecutor.calculateDiff(callback).dispatchUpdatesTo(callback)). Inserts give positions in
 * the new list, removes and changes positions in the old list; see dispatch. isChanged tells
 * whether any update came.
 */
public abstract class AbstractDiffCallback {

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

    /**
     * Replays the diff of this callback's lists by list positions: first a change (count 1) for
     * each old row matched to a new row whose contents differ, then each run of old rows with no
     * new row as one remove, from the end of the old list (a remove may take its rows out of the
     * old list; the rows before them keep their positions), then each run of new rows with no old
     * row as one insert. A matched row that moved makes no call but counts as a change.
     */
    public void dispatch(DiffUtil.DiffResult result) {
        int oldSize = getOldSize();
        int newSize = getNewSize();
        int lastNew = -1;
        for (int oldPos = 0; oldPos < oldSize; oldPos++) {
            int newPos = result.convertOldPositionToNew(oldPos);
            if (newPos == DiffUtil.DiffResult.NO_POSITION) {
                continue;
            }
            if (newPos < lastNew) {
                changed = true;
            }
            lastNew = newPos;
            if (!areContentsTheSame(oldPos, newPos)) {
                changed = true;
                changeItem(oldPos, 1, getChangePayload(oldPos, newPos));
            }
        }
        for (int end = oldSize; end > 0; ) {
            int start = end;
            while (start > 0 && result.convertOldPositionToNew(start - 1) == DiffUtil.DiffResult.NO_POSITION) {
                start--;
            }
            if (start < end) {
                changed = true;
                removeItems(start, end - start);
            }
            end = start - 1;
        }
        for (int start = 0; start < newSize; ) {
            int end = start;
            while (end < newSize && result.convertNewPositionToOld(end) == DiffUtil.DiffResult.NO_POSITION) {
                end++;
            }
            if (end > start) {
                changed = true;
                insertItems(start, end - start);
            }
            start = end + 1;
        }
    }
}
