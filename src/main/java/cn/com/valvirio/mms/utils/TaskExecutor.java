package cn.com.valvirio.mms.utils;

import android.support.v7.util.DiffUtil;

import cn.com.valvirio.mms.core.AbstractDiffCallback;

/**
 * Computes list diffs with DiffUtil; the result is dispatched to an AbstractDiffCallback (which
 * applies the updates, see AbstractDiffCallback.dispatch) or to an adapter. An AbstractDiffCallback's
 * lists are diffed without move detection, whose matches are not one to one: so each old row
 * matches at most one new row and each new row one old row, and a moved row is a remove and an
 * insert.
 */
public class TaskExecutor {

    public static ListDiff calculateDiff(AbstractDiffCallback callback) {
        return calculateDiff(callback, false);
    }

    public static ListDiff calculateDiff(AbstractDiffCallback callback, boolean detectMoves) {
        return new ListDiff(DiffUtil.calculateDiff(callback.toDiffCallback(), detectMoves));
    }

    public static DiffUtil.DiffResult calculateDiff(DiffUtil.Callback callback) {
        return DiffUtil.calculateDiff(callback);
    }

    /**
     * The diff of an AbstractDiffCallback's two lists.
     */
    public static final class ListDiff {
        private final DiffUtil.DiffResult result;

        ListDiff(DiffUtil.DiffResult result) {
            this.result = result;
        }

        /**
         * Hands the callback its inserts, removes and changes by list positions.
         */
        public void dispatchUpdatesTo(AbstractDiffCallback callback) {
            callback.dispatch(result);
        }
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
