package cn.com.valvirio.mms.core;

import android.database.Cursor;
import android.view.View;

import org.xutils.x;

/**
 * Holder of a MessageListAdapter row; onBindCursor gets the cursor moved to the row. The tag is
 * the adapter's recipient mobile.
 */
public abstract class CursorViewHolder extends BaseViewHolder {

    MessageListAdapter<?> adapter;

    public CursorViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this, itemView);
    }

    public abstract void onBindCursor(Cursor cursor);

    public Object getTag() {
        return adapter == null ? null : adapter.getRecipientMobile();
    }
}
