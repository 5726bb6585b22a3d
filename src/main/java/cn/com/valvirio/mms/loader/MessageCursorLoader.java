package cn.com.valvirio.mms.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import cn.com.valvirio.mms.cursor.ConversationCursor2;
import cn.com.valvirio.mms.helper.ContactSync;
import cn.com.valvirio.mms.helper.SmsDbHelper;

/**
 * 消息戴入器
 */
public class MessageCursorLoader extends CursorLoader {
    public MessageCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor loadInBackground() {
        // Addresses are synced on the loader's background thread before the query runs, so the
        // query sees the synced data.
        ContactSync.syncSmsAddresses();

        Cursor cursor = super.loadInBackground();
        // The raw cursor is wrapped so that the draft thread id list can be attached to it.
        ConversationCursor2 conversationCursor = new ConversationCursor2(cursor);
        // The ids of the threads holding a draft are attached.
        conversationCursor.setThreadIds(SmsDbHelper.getDraftThreadIds());
        return conversationCursor;
    }

}
