package cn.com.valvirio.mms.cursor;

import android.database.Cursor;

import cn.com.valvirio.mms.core.CursorWrapper;

public class ConversationCursor extends CursorWrapper {
    @Override
    public Cursor query2(String where, String... selectionArgs) {
        return null;
    }
}
