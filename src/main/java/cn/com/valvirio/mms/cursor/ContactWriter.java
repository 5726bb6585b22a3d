/*
 * Reads phone-number rows from the contacts provider and compares them with stored contact
 * records. query fetches PROJECTION ordered by data id ascending. getSelection keeps only rows
 * with a non-empty number. Each getter reads a fixed position in PROJECTION. matches checks one
 * ContactsDto field by field against the current row.
 */
package cn.com.valvirio.mms.cursor;

import android.database.Cursor;
import android.provider.ContactsContract;

import cn.com.valvirio.mms.core.CursorWrapper;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.helper.ContactSync;
import cn.com.valvirio.mms.utils.StringUtils;

import java.util.Objects;

import org.xutils.x;

public class ContactWriter extends CursorWrapper {

    /**
     * Positions 0 to 8 here are the indexes the getters read, so the order must not change.
     * phonebook_label is given as a raw column name.
     */
    private static final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.Data.DATA1,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
            ContactsContract.RawContacts.VERSION,
            ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.Data.DATA2,
            "phonebook_label",
    };

    @Override
    public Cursor query(String selection, String... selectionArgs) {
        return x.app().getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, selection, selectionArgs, ContactsContract.CommonDataKinds.Phone._ID + " ASC");
    }

    public int getDataId() {
        return getInt(0);
    }

    /**
     * When isFormat is true the raw DATA1 value goes through ContactSync.formatMobile. Otherwise
     * it is returned as stored.
     */
    public String getNumber(boolean isFormat) {
        String number = getString(2);
        return isFormat ? ContactSync.formatMobile(number) : number;
    }

    public String getContactName() {
        return StringUtils.normalize(getString(1));
    }

    public String getLocalHeadUri() {
        return StringUtils.normalize(getString(3));
    }

    public int getVersion() {
        return getInt(4);
    }

    public int getRawContactId() {
        return getInt(5);
    }

    public int getContactId() {
        return getInt(6);
    }

    public String getFormattedNumber() {
        return getNumber(true);
    }

    public int getNumberType() {
        return getInt(7);
    }

    public String getNameLabel() {
        return StringUtils.toSortLabel(getString(8));
    }

    @Override
    protected String getSelection() {
        // IFNULL turns a null number into length 0, so rows whose number is null or empty are left
        // out.
        return "IFNULL(LENGTH(" + ContactsContract.CommonDataKinds.Phone.NUMBER + "), 0) > 0";
    }

    /**
     * Compares the formatted number and the normalized name, photo URI and label, so the stored
     * values must have been saved in those same forms. Objects.equals treats two nulls as equal.
     * Any single difference, including only the version, gives false.
     */
    public boolean matches(ContactsDto dto) {
        return dto.getVersion() == getVersion()
                && dto.getContactId() == getContactId()
                && dto.getRawContactId() == getRawContactId()
                && dto.getNumberType() == getNumberType()
                && Objects.equals(dto.getDisplayMobile(), getFormattedNumber())
                && Objects.equals(dto.getContactName(), getContactName())
                && Objects.equals(dto.getLocalHeadUri(), getLocalHeadUri())
                && Objects.equals(dto.getNameLabel(), getNameLabel());
    }

    @Override
    public String toString() {
        // A position below zero means the cursor is before its first row, where no column can be
        // read, so only a marker string is returned.
        if (getPosition() < 0) {
            return "ContactCursor position = -1";
        }
        return "ContactCursor_" + getPosition() + "{dataId=" + getDataId() + ", number='" + getFormattedNumber()
                + "', numberType=" + getNumberType() + ", name='" + getContactName() + "', localHeadUri='"
                + getLocalHeadUri() + "', version=" + getVersion() + ", contactId=" + getContactId() + ", rawContactId="
                + getRawContactId() + ", nameLabel='" + getNameLabel() + "'}";
    }
}
