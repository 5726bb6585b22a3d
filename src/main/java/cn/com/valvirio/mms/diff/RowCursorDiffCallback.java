/*
 * Adapts two ConversationCursor snapshots to TaskExecutor.CursorDiffCallbackBase. Rows are matched
 * by getId and then compared with equalsContent. Both cursors are repositioned on every check, so
 * anything else reading them sees the position move.
 */
package cn.com.valvirio.mms.diff;

import cn.com.valvirio.mms.cursor.ConversationCursor;
import cn.com.valvirio.mms.utils.TaskExecutor;

/**
 * Cursor列表的diff改变回调，按id比较
 */
public class RowCursorDiffCallback extends TaskExecutor.CursorDiffCallbackBase {


    private ConversationCursor oldCursor;
    private ConversationCursor newCursor;

    public RowCursorDiffCallback(ConversationCursor oldCursor, ConversationCursor newCursor) {
        this.oldCursor = oldCursor;
        this.newCursor = newCursor;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        oldCursor.moveToPosition(oldItemPosition);
        newCursor.moveToPosition(newItemPosition);
        // Identity is the row id, not the thread id used by MessageCursorDiffCallback.
        return oldCursor.getId() == newCursor.getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        oldCursor.moveToPosition(oldItemPosition);
        newCursor.moveToPosition(newItemPosition);
        return oldCursor.equalsContent(newCursor);
    }

    @Override
    public int getOldSize() {
        // A null cursor counts as size 0.
        return oldCursor == null ? 0 : oldCursor.getCount();
    }

    @Override
    public int getNewSize() {
        return newCursor == null ? 0 : newCursor.getCount();
    }
}
