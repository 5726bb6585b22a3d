/*
 * Reads the id/address pairs of the mms-sms provider's canonical-addresses table and serves them
 * through the wrapper's getters. The getters read by position (0 for the id, 1 for the address),
 * so they rely on the column order that query requests. requeryWithIds replaces the wrapped cursor
 * with a filtered one, and getAddress can pass the stored text through ContactSync.formatMobile.
 */
package cn.com.valvirio.mms.cursor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.com.valvirio.mms.core.CursorWrapper;
import cn.com.valvirio.mms.helper.ContactSync;

import org.xutils.x;

public class CanonicalAddressCursor extends CursorWrapper {

    @Override
    public Cursor query(String where, String... selectionArgs) {
        Context context = x.app().getApplicationContext();
        Uri addressesUri = Uri.parse("content://mms-sms/canonical-addresses");
        return  context.getContentResolver().query(addressesUri,
                new String[]{"_id", "address"},
                where,
                selectionArgs,
                "_id ASC");

    }

    public CanonicalAddressCursor() {
    }

    public CanonicalAddressCursor(Cursor cursor) {
        super(cursor);
    }


    public void requeryWithIds(String address){
        // The whole argument is bound to the single placeholder, so the provider compares it with
        // _id as one value.
        Cursor selectedCursor = query("_id IN (?)", address);
        this.setCursor(selectedCursor);
    }

    public int getId() {
        return getInt(0);
    }

    /**
     * When needDecode is false, the stored address comes back unchanged.
     */
    public String getAddress(boolean needDecode){
        String address = getString(1);
        if(needDecode) {
            return ContactSync.formatMobile(address);
        }
        return address;
    }

    public String getDecodedAddress(){
        return getAddress(true);
    }
}
