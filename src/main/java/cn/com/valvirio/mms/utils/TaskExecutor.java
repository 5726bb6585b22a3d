package cn.com.valvirio.mms.utils;

import android.support.v7.util.DiffUtil;

import cn.com.valvirio.mms.core.AbstractDiffCallback;

/**
 * Computes list diffs with DiffUtil; the result is dispatched to an AbstractDiffCallback (which
 * applies the updates) or to an adapter.
 */
public class TaskExecutor {

    public static DiffUtil.DiffResult calculateDiff(AbstractDiffCallback callback) {
        return calculateDiff(callback, true);
    }

    public static DiffUtil.DiffResult calculateDiff(AbstractDiffCallback callback, boolean detectMoves) {
        return DiffUtil.calculateDiff(callback.toDiffCallback(), detectMoves);
    }

    public static DiffUtil.DiffResult calculateDiff(DiffUtil.Callback callback) {
        return DiffUtil.calculateDiff(callback);
    }

    /**
     * A DiffUtil callback over two cursors, sized by getOldSize and getNewSize.
     */
    public abstract static class CursorDiffCallbackBase extends DiffUtil.Callback {

        public abstract int getOldSize();

        public abstract int getNewSize();

        @Override
        public int getOldListSize() {
            return getOldSize();
        }

        @Override
        public int getNewListSize() {
            return getNewSize();
        }
    }
}
