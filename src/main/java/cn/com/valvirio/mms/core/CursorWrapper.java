package cn.com.valvirio.mms.core;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

/**
 * A Cursor that forwards to a delegate which can be swapped (setCursor) or queried again
 * (reload). Subclasses say how to query and add typed getters. With no delegate it reads as an
 * empty, closed cursor.
 */
public abstract class CursorWrapper implements Cursor {

    private Cursor cursor;

    /**
     * Queries at once with getSelection().
     */
    public CursorWrapper() {
        this(true);
    }

    /**
     * With load false nothing is queried until reload or setCursor.
     */
    public CursorWrapper(boolean load) {
        if (load) {
            reload();
        }
    }

    public CursorWrapper(Cursor cursor) {
        this.cursor = cursor;
    }

    public abstract Cursor query(String selection, String... args);

    protected String getSelection() {
        return null;
    }

    /**
     * Replaces the delegate with a fresh query; the old delegate is closed.
     */
    public void reload() {
        Cursor old = cursor;
        setCursor(query(getSelection()));
        if (old != null && old != cursor) {
            old.close();
        }
    }

    /**
     * Swaps the delegate without closing the old one.
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * The row's view type for MessageListAdapter; 0 unless a subclass tells rows apart.
     */
    public int getViewType() {
        return 0;
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public int getPosition() {
        return cursor == null ? -1 : cursor.getPosition();
    }

    @Override
    public boolean move(int offset) {
        return cursor != null && cursor.move(offset);
    }

    @Override
    public boolean moveToPosition(int position) {
        return cursor != null && cursor.moveToPosition(position);
    }

    @Override
    public boolean moveToFirst() {
        return cursor != null && cursor.moveToFirst();
    }

    @Override
    public boolean moveToLast() {
        return cursor != null && cursor.moveToLast();
    }

    @Override
    public boolean moveToNext() {
        return cursor != null && cursor.moveToNext();
    }

    @Override
    public boolean moveToPrevious() {
        return cursor != null && cursor.moveToPrevious();
    }

    @Override
    public boolean isFirst() {
        return cursor != null && cursor.isFirst();
    }

    @Override
    public boolean isLast() {
        return cursor != null && cursor.isLast();
    }

    @Override
    public boolean isBeforeFirst() {
        return cursor == null || cursor.isBeforeFirst();
    }

    @Override
    public boolean isAfterLast() {
        return cursor == null || cursor.isAfterLast();
    }

    @Override
    public int getColumnIndex(String columnName) {
        return cursor == null ? -1 : cursor.getColumnIndex(columnName);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
        if (cursor == null) {
            throw new IllegalArgumentException("column '" + columnName + "' does not exist");
        }
        return cursor.getColumnIndexOrThrow(columnName);
    }

    @Override
    public String getColumnName(int columnIndex) {
        return cursor.getColumnName(columnIndex);
    }

    @Override
    public String[] getColumnNames() {
        return cursor == null ? new String[0] : cursor.getColumnNames();
    }

    @Override
    public int getColumnCount() {
        return cursor == null ? 0 : cursor.getColumnCount();
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        return cursor.getBlob(columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        return cursor.getString(columnIndex);
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        cursor.copyStringToBuffer(columnIndex, buffer);
    }

    @Override
    public short getShort(int columnIndex) {
        return cursor.getShort(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        return cursor.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        return cursor.getLong(columnIndex);
    }

    @Override
    public float getFloat(int columnIndex) {
        return cursor.getFloat(columnIndex);
    }

    @Override
    public double getDouble(int columnIndex) {
        return cursor.getDouble(columnIndex);
    }

    @Override
    public int getType(int columnIndex) {
        return cursor.getType(columnIndex);
    }

    @Override
    public boolean isNull(int columnIndex) {
        return cursor.isNull(columnIndex);
    }

    @Override
    @Deprecated
    public void deactivate() {
        if (cursor != null) {
            cursor.deactivate();
        }
    }

    @Override
    @Deprecated
    public boolean requery() {
        return cursor != null && cursor.requery();
    }

    @Override
    public void close() {
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public boolean isClosed() {
        return cursor == null || cursor.isClosed();
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
        if (cursor != null) {
            cursor.registerContentObserver(observer);
        }
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        if (cursor != null) {
            cursor.unregisterContentObserver(observer);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (cursor != null) {
            cursor.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (cursor != null) {
            cursor.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public void setNotificationUri(ContentResolver cr, Uri uri) {
        if (cursor != null) {
            cursor.setNotificationUri(cr, uri);
        }
    }

    @Override
    public Uri getNotificationUri() {
        return cursor == null ? null : cursor.getNotificationUri();
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        return cursor != null && cursor.getWantsAllOnMoveCalls();
    }

    @Override
    public void setExtras(Bundle extras) {
        if (cursor != null) {
            cursor.setExtras(extras);
        }
    }

    @Override
    public Bundle getExtras() {
        return cursor == null ? Bundle.EMPTY : cursor.getExtras();
    }

    @Override
    public Bundle respond(Bundle extras) {
        return cursor == null ? Bundle.EMPTY : cursor.respond(extras);
    }
}
