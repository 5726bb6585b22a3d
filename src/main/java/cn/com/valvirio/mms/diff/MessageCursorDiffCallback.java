/*
 * Lets DiffUtil compare two ConversationCursor2 snapshots. Each check moves both cursors to the
 * requested rows, so their positions change as a side effect. Conversations are matched by thread
 * id and compared with equalsContent.
 */
package cn.com.valvirio.mms.diff;

import android.support.v7.util.DiffUtil;

import cn.com.valvirio.mms.cursor.ConversationCursor2;

/**
 * Cursor列表的diff改变回调，按会话id比较
 */
public class MessageCursorDiffCallback extends DiffUtil.Callback {

    private ConversationCursor2 oldCursor;
    private ConversationCursor2 newCursor;

    public MessageCursorDiffCallback(ConversationCursor2 oldCursor, ConversationCursor2 newCursor) {
        this.oldCursor = oldCursor;
        this.newCursor = newCursor;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        oldCursor.moveToPosition(oldItemPosition);
        newCursor.moveToPosition(newItemPosition);
        // The same thread id means the same conversation, even if its row moved.
        return oldCursor.getThreadId() == newCursor.getThreadId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        oldCursor.moveToPosition(oldItemPosition);
        newCursor.moveToPosition(newItemPosition);
        return oldCursor.equalsContent(newCursor);
    }

    @Override
    public int getOldListSize() {
        // A null cursor counts as empty.
        return oldCursor == null ? 0 : oldCursor.getCount();
    }

    @Override
    public int getNewListSize() {
        return newCursor == null ? 0 : newCursor.getCount();
    }
}
