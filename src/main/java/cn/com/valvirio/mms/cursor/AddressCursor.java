/*
 * Reads address rows by column name from a wrapped cursor, looking up each column index on every
 * call. query returns null, so rows come only from the cursor passed to the constructor.
 */
package cn.com.valvirio.mms.cursor;

import android.database.Cursor;

import cn.com.valvirio.mms.core.CursorWrapper;

public class AddressCursor extends CursorWrapper {

    public AddressCursor(Cursor cursor) {
        super(cursor);
    }

    public int getId() {
        return getInt(getColumnIndex("_id"));
    }

    public int getAddressId() {
        return getInt(getColumnIndex("addressId"));
    }

    public String getNumber() {
        return getString(getColumnIndex("number"));
    }

    @Override
    public Cursor query(String selection, String... args) {
        return null;
    }
}
