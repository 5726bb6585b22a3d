/*
 * Keeps contact rows in three in-memory indexes: by row id (cache), by data id (cacheContacts) and
 * by address id (cacheAddress). The same ContactsDto instances are shared across all three, so a
 * change made through one index shows in the others. load2Cache fills the indexes, and
 * loadNoticeAddress fills a fixed table that maps exact number strings to name and icon resources;
 * lookups that read the caches or this table return nothing until these loads have run. The list
 * and single-row write methods touch the database first and change the caches only when the write
 * reports success. Several other queries and updates use the database alone and leave the caches
 * unchanged.
 */
package cn.com.valvirio.mms.database.dao;

import android.database.Cursor;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.cursor.AddressCursor;
import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.entity.NoticeMsgBean;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.PhoneUtils;
import cn.com.valvirio.mms.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.WhereBuilder;

public class ContactsDao extends DBHelper {

    /**
     * Every cached row, keyed by its id, including rows with no data id or address id.
     */
    private static final SparseArray<ContactsDto> cache = new SparseArray<>();
    /**
     * Only rows with data id > 0; SparseArray keeps keys sorted, so scans with valueAt visit rows
     * in ascending data id order.
     */
    private static final SparseArray<ContactsDto> cacheContacts = new SparseArray<>();

    /**
     * Only rows with address id > 0, one row per address; which row holds a shared address is
     * decided in load2Cache and updateCache.
     */
    private static final LongSparseArray<ContactsDto> cacheAddress = new LongSparseArray<>();

    /**
     * Lookup is by the exact number string, with no normalisation, so a prefixed or formatted
     * number will not match.
     */
    private static final SimpleArrayMap<String, NoticeMsgBean> noticeAddress = new SimpleArrayMap<>();

    /**
     * Several numbers share the same name and icon resources. Calling this again only overwrites
     * the same keys.
     */
    public static void loadNoticeAddress() {
        noticeAddress.put("95588", new NoticeMsgBean("95588", R.string.bank_1, R.mipmap.ic_notice_bank_01));
        noticeAddress.put("95599", new NoticeMsgBean("95599", R.string.bank_2, R.mipmap.ic_notice_bank_02));
        noticeAddress.put("1069095599", new NoticeMsgBean("1069095599", R.string.bank_2, R.mipmap.ic_notice_bank_02));
        noticeAddress.put("95566", new NoticeMsgBean("95566", R.string.bank_3, R.mipmap.ic_notice_bank_03));
        noticeAddress.put("95533", new NoticeMsgBean("95533", R.string.bank_4, R.mipmap.ic_notice_bank_04));
        noticeAddress.put("95559", new NoticeMsgBean("95559", R.string.bank_5, R.mipmap.ic_notice_bank_05));
        noticeAddress.put("95555", new NoticeMsgBean("95555", R.string.bank_6, R.mipmap.ic_notice_bank_06));
        noticeAddress.put("106929395555", new NoticeMsgBean("106929395555", R.string.bank_6, R.mipmap.ic_notice_bank_06));
        noticeAddress.put("95511", new NoticeMsgBean("95511", R.string.bank_7, R.mipmap.ic_notice_bank_07));
        noticeAddress.put("106927995511", new NoticeMsgBean("106927995511", R.string.bank_7, R.mipmap.ic_notice_bank_07));
        noticeAddress.put("11185", new NoticeMsgBean("11185", R.string.bank_8, R.mipmap.ic_notice_bank_08));
        noticeAddress.put("95568", new NoticeMsgBean("95568", R.string.bank_9, R.mipmap.ic_notice_bank_09));
        noticeAddress.put("106902895568", new NoticeMsgBean("106902895568", R.string.bank_9, R.mipmap.ic_notice_bank_09));
        noticeAddress.put("95577", new NoticeMsgBean("95577", R.string.bank_10, R.mipmap.ic_notice_bank_10));
        noticeAddress.put("95561", new NoticeMsgBean("95561", R.string.bank_11, R.mipmap.ic_notice_bank_11));
        noticeAddress.put("106925290241040", new NoticeMsgBean("106925290241040", R.string.bank_11, R.mipmap.ic_notice_bank_11));
        noticeAddress.put("95558", new NoticeMsgBean("95558", R.string.bank_12, R.mipmap.ic_notice_bank_12));
        noticeAddress.put("1065760595558", new NoticeMsgBean("1065760595558", R.string.bank_12, R.mipmap.ic_notice_bank_12));
        noticeAddress.put("1065800895508", new NoticeMsgBean("1065800895508", R.string.bank_13, R.mipmap.ic_notice_bank_13));

        noticeAddress.put("10086", new NoticeMsgBean("10086", R.string.operators_1, R.mipmap.ic_notice_operators_01));
        noticeAddress.put("10010", new NoticeMsgBean("10010", R.string.operators_2, R.mipmap.ic_notice_operators_02));
        noticeAddress.put("10011", new NoticeMsgBean("10011", R.string.operators_2, R.mipmap.ic_notice_operators_02));
        noticeAddress.put("10000", new NoticeMsgBean("10000", R.string.operators_3, R.mipmap.ic_notice_operators_03));

        noticeAddress.put("106980095188", new NoticeMsgBean("106980095188", R.string.pay_1, R.mipmap.ic_notice_pay_01));
        noticeAddress.put("10690509", new NoticeMsgBean("10690509", R.string.pay_2, R.mipmap.ic_notice_pay_02));
        noticeAddress.put("106575258190", new NoticeMsgBean("106575258190", R.string.pay_2, R.mipmap.ic_notice_pay_02));
    }

    /**
     * Nothing is cleared first, so entries from an earlier load stay in place. When two rows share
     * an address id, the later one in data_id order overwrites the earlier in cacheAddress.
     */
    public static void load2Cache() {
        List<ContactsDto> contactsDto = findAll(ContactsDto.class, null, "data_id", true);
        int size = contactsDto == null ? 0 : contactsDto.size();
        ContactsDto contacts;
        for (int i = 0; i < size; i++) {
            contacts = contactsDto.get(i);
            if (contacts.getDataId() > 0) {
                cacheContacts.put(contacts.getDataId(), contacts);
            }
            if (contacts.getAddressId() > 0) {
                cacheAddress.put(contacts.getAddressId(), contacts);
            }
            // Unlike the other two indexes, every row goes in here, even if it has no positive
            // data id or address id.
            cache.put(contacts.getId(), contacts);
        }
    }

    /**
     * Merges one written row into the indexes. The previous version is read from cache before
     * cache is overwritten at the end, because that old version decides which stale keys to remove
     * and whether this row may take over its address.
     */
    private static void updateCache(ContactsDto contact) {
        // The row id is the key for cache, so rows without a positive id cannot be indexed.
        if (contact.getId() <= 0) {
            LogUtil.w("Update cache fail, ContactsDto id = 0.");
            return;
        }

        ContactsDto oldDto = cache.get(contact.getId());

        if (contact.getDataId() > 0) {
            cacheContacts.put(contact.getDataId(), contact);
        } else {
            // The row lost its data id, so the entry it held under the old data id is removed.
            if (oldDto != null && oldDto.getDataId() > 0) {
                cacheContacts.remove(oldDto.getDataId());
            }
        }

        if (contact.getAddressId() > 0) {
            ContactsDto tmp = cacheAddress.get(contact.getAddressId());
            // An address held by no row, or by a row without a data id, is taken by this row.
            if (tmp == null || tmp.getDataId() <= 0) { // no dataId,unBind
                cacheAddress.put(contact.getAddressId(), contact);
            } else {
                // When a bound row holds the address, this row replaces it only if its previous
                // data id was >= its new one. Example: the address is held by a bound row; row A
                // had data id 3 and is written with 0, and 3 >= 0 so A takes the address. A row
                // that is not yet in cache leaves the holder in place.
                if (oldDto != null && oldDto.getDataId() >= contact.getDataId()) {
                    cacheAddress.put(contact.getAddressId(), contact);
                }
            }
        } else {
            if (oldDto != null && oldDto.getAddressId() > 0) {
                cacheAddress.remove(oldDto.getAddressId());
            }
        }

        cache.put(contact.getId(), contact);
    }

    /**
     * The entry under the contact's address id is removed even if a different row currently holds
     * that address.
     */
    private static void deleteCache(ContactsDto contact) {
        cache.remove(contact.getId());
        if (contact.getAddressId() > 0) {
            cacheAddress.remove(contact.getAddressId());
        }
        if (contact.getDataId() > 0) {
            cacheContacts.remove(contact.getDataId());
        }
    }

    /**
     * A null or empty list is a no-op. When the batch write fails, the caches keep their previous
     * state.
     */
    public static void update(List<ContactsDto> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        boolean success = DBHelper.update(contacts);
        if (success) {
            for (ContactsDto dto : contacts) {
                updateCache(dto);
            }
        }
    }

    public static void update(ContactsDto contact) {
        boolean success = DBHelper.update(contact);
        if (success) {
            updateCache(contact);
        }
    }

    /**
     * A dto whose id is still 0 or less after the write is logged and left out of the caches by
     * updateCache.
     */
    public static void saveOrUpdate(List<ContactsDto> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        boolean success = DBHelper.saveOrUpdate(contacts);
        if (success) {
            for (ContactsDto dto : contacts) {
                updateCache(dto);
            }
        }
    }

    public static void delete(List<ContactsDto> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        boolean success = DBHelper.delete(contacts);
        if (success) {
            for (ContactsDto dto : contacts) {
                deleteCache(dto);
            }
        }
    }

    /**
     * Rows without a positive data id are silently ignored, both in the database and in the
     * caches.
     */
    public static void delete(ContactsDto contact) {
        if (contact == null || contact.getDataId() <= 0) {
            return; // just delete the contacts with data_id.
        }
        boolean success = DBHelper.delete(contact);
        if (success) {
            deleteCache(contact);
        }
    }

    /**
     * Never returns null: an unknown number gets a new bean with name resource -1 and the default
     * head icon.
     */
    public static NoticeMsgBean getNoticeBeanByPhone(String phone) {
        NoticeMsgBean noticeMsgBean = noticeAddress.get(phone);
        return noticeMsgBean == null ? new NoticeMsgBean(phone, -1, NoticeMsgBean.getDefHead()) : noticeMsgBean;
    }

    public static NoticeMsgBean getNoticeBeanByPhoneContainNull(String phone) {
        return noticeAddress.get(phone);
    }

    /**
     * Only rows with data id > 0; when contain is false, the session user's own number is
     * excluded.
     */
    public static List<ContactsDto> findContacts(boolean contain) {
        WhereBuilder wb = WhereBuilder.b("data_id", ">", 0);
        if (!contain) {
            wb.and("number", "!=", UserSession.getMobileString());
        }
        return findAll(ContactsDto.class, wb, "data_id", false);
    }

    public static List<ContactsDto> findContactsSort() {
        WhereBuilder wb = WhereBuilder.b("data_id", ">", 0);
        wb.and("number", "!=", UserSession.getMobileString());
        return findAll(ContactsDto.class, wb, "name_label", false);
    }

    /**
     * Keeps only bound rows whose v_msg_user flag equals 2, excludes the session user's number and
     * sorts by name_label.
     */
    public static List<ContactsDto> findVContactsSort() {
        String number = String.valueOf(UserSession.getMobile());
        WhereBuilder wb = WhereBuilder.b("data_id", ">", 0);
        wb.and("number", "!=", number);
        wb.and("v_msg_user", "=", (byte) 2);
        return findAll(ContactsDto.class, wb, "name_label", false);
    }

    public static List<ContactsDto> findVContacts() {
        String number = String.valueOf(UserSession.getMobile());
        WhereBuilder wb = WhereBuilder.b("data_id", ">", 0);
        wb.and("number", "!=", number);
        wb.and("v_msg_user", "=", (byte) 2);
        return findAll(ContactsDto.class, wb);
    }

    /**
     * The key is pasted into both LIKE patterns, so any % or _ it contains act as wildcards. The
     * name and number tests are built as a separate clause and ANDed in, which gives data_id > 0
     * AND (name LIKE … OR number LIKE …).
     */
    public static List<ContactsDto> findContactsByName(String key) {
        WhereBuilder wb = WhereBuilder.b("data_id", ">", 0);
        WhereBuilder wb2 = WhereBuilder.b("name", "LIKE", "%" + key + "%");
        wb2.or("number", "LIKE", "%" + key + "%");
        wb.and(wb2);
        return findAll(ContactsDto.class, wb, "data_id", false);
    }

    /**
     * Rows whose v_msg_user flag is 0.
     */
    public static List<ContactsDto> findNeedSyncVUser() {
        WhereBuilder wb = WhereBuilder.b("v_msg_user", "=", (byte) 0);
        return findAll(ContactsDto.class, wb, "data_id", false, "number");
    }

    /**
     * The database is matched on the number column, but the cached objects are matched on
     * getDisplayMobile. Only cache is scanned, and because the other two indexes share the same
     * instances they see the new flag too. The cost is the number of phones times the cache size.
     */
    public static void updateVuserFlag(byte flag, ArrayList<String> alVUser) {
        if (alVUser == null || alVUser.isEmpty()) {
            return;
        }
        boolean update = update(ContactsDto.class, WhereBuilder.b("number", "IN", alVUser), new KeyValue("v_msg_user", flag));
        if (update) {
            for (String phone : alVUser) {
                for (int i = 0; i < cache.size(); i++) {
                    ContactsDto contactsDto = cache.valueAt(i);
                    if (phone.equals(contactsDto.getDisplayMobile())) {
                        contactsDto.setV_msg_user(flag);
                    }
                }
            }
        } else {
            LogUtil.e("Update vuser flag fail.");
        }
    }

    /**
     * The result can be shorter than the input, because ids that parse to 0 or less, and ids
     * missing from cacheAddress, are skipped. Cached rows are edited in place, so a name or head
     * filled in here stays visible to later readers of the caches.
     */
    public static ArrayList<ContactsDto> findByAddressIds(String... addressIds) {
        int size = addressIds == null ? 0 : addressIds.length;
        ArrayList<ContactsDto> alData = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            int addressId = StringUtils.parseInt(addressIds[i]);
            if (addressId <= 0) continue;
            ContactsDto dto = cacheAddress.get(addressId);
            if (dto == null) continue;

            String mobile = dto.getDisplayMobile();
            String contactName = dto.getContactName();

            // When the row has no name, or its name is just its number, it takes the notice
            // table's name and icon if the number is listed there. Otherwise the number becomes
            // the name, and numbers that fail isPhoneNumber get the default head.
            if (TextUtils.isEmpty(contactName) || contactName.equals(mobile)) {
                NoticeMsgBean noticeBean = getNoticeBeanByPhoneContainNull(mobile);
                if (noticeBean != null) {
                    dto.setContactName(MmsUtils.getString(noticeBean.getNameResId(), new Object[0]));
                    dto.setDefHeadRes(noticeBean.getHeadResId());
                } else {
                    if (!PhoneUtils.isPhoneNumber(mobile)) {
                        dto.setDefHeadRes(NoticeMsgBean.getDefHead());
                    }
                    dto.setContactName(mobile);
                }
            }
            alData.add(dto);
        }
        return alData;
    }

    /**
     * Builds a comma-separated string of distinct mobiles. The duplicate test searches the whole
     * built string, so a mobile that is a substring of one already added is dropped as well: after
     * "13800", "1380" is skipped.
     */
    public static String getMobileStr(String... addressIds) {
        int size = addressIds == null ? 0 : addressIds.length;
        StringBuilder mobiles = new StringBuilder();
        for (int i = 0; i < size; i++) {
            long addressId = StringUtils.toLong(addressIds[i]);
            if (addressId <= 0) continue;

            ContactsDto dto = cacheAddress.get(addressId);
            // An address missing from the cache gets a throwaway dto whose name is the id. It is
            // not cached, and it is kept only if its display mobile is non-empty.
            if (dto == null) {
                dto = new ContactsDto();
                dto.setContactName(String.valueOf(addressId));
            }

            String mobile = dto.getDisplayMobile();
            if (!TextUtils.isEmpty(mobile) && mobiles.indexOf(mobile) == -1) {
                if (mobiles.length() == 0) mobiles.append(mobile);
                else mobiles.append(",").append(mobile);
            }
        }
        return mobiles.toString();
    }

    /**
     * Returns the bound row with the lowest data id that shares the address but has a different
     * data id, or null if there is none.
     */
    public static ContactsDto getAddressFromContacts(int address, int dataId) {
        ContactsDto ret = null;
        for (int i = 0; i < cacheContacts.size(); i++) {
            ContactsDto dto = cacheContacts.valueAt(i);
            if (dto.getAddressId() == address && dto.getDataId() != dataId) {
                ret = dto;
                break;
            }
        }
        return ret;
    }

    public static List<ContactsDto> findAddress() {
        return findAll(ContactsDto.class, WhereBuilder.b("addressId", ">", 0), "addressId", false, "addressId");
    }

    /**
     * Returns null when the query gives no cursor. Otherwise the raw cursor is wrapped in
     * AddressCursor.
     */
    public static AddressCursor findAddressCursor() {
        Cursor cursor = findAllCursor(ContactsDto.class, WhereBuilder.b("addressId", ">", 0), "addressId", false, "addressId");
        return (cursor == null) ? null : new AddressCursor(cursor);
    }

    /**
     * Scans every cached row, bound or not, for an exact display-mobile match. The result is an
     * empty list, never null, when nothing matches.
     */
    public static List<ContactsDto> findByNumber(String number) {
        ArrayList<ContactsDto> list = new ArrayList<>();
        for (int i = 0; i < cache.size(); i++) {
            ContactsDto contacts = cache.valueAt(i);
            if (contacts != null && !TextUtils.isEmpty(contacts.getDisplayMobile())
                    && contacts.getDisplayMobile().equals(number)) {
                list.add(contacts);
            }
        }
        return list;
    }

    /**
     * Returns the first cached row with this number that also has a non-empty head uri, or null.
     */
    public static ContactsDto getAvatarByNumber(String number) {
        ContactsDto contactsDto = null;
        for (int i = 0; i < cache.size(); i++) {
            ContactsDto contacts = cache.valueAt(i);
            if (contacts != null && !TextUtils.isEmpty(contacts.getDisplayMobile())
                    && contacts.getDisplayMobile().equals(number) && !TextUtils.isEmpty(contacts.getHeadUri())) {
                contactsDto = contacts;
                break;
            }
        }
        return contactsDto;
    }

    /**
     * Searches only bound rows, so the match with the lowest data id wins.
     */
    public static ContactsDto getByNumber(String number) {
        ContactsDto contactsDto = null;
        for (int i = 0; i < cacheContacts.size(); i++) {
            ContactsDto contacts = cacheContacts.valueAt(i);
            if (contacts != null && !TextUtils.isEmpty(contacts.getDisplayMobile())
                    && contacts.getDisplayMobile().equals(number)) {
                contactsDto = contacts;
                break;
            }
        }
        return contactsDto;
    }

    /**
     * Reads the database directly and does not use the caches.
     */
    public static ContactsDto getDtoByNumber(String number) {
        return findFirst(ContactsDto.class, WhereBuilder.b("number", "=", number));
    }

    /**
     * Changes the database only. Cache-based lookups such as getAvatarByNumber keep the old uri
     * until the caches are rebuilt.
     */
    public static void updHeadUriByNumber(String number, String uri) {
        update(ContactsDto.class, WhereBuilder.b("number", "=", number), new KeyValue("head_uri", uri));
    }

    /**
     * Merges all rows for the number into the first one in name_label order. Its empty name or
     * head uri is filled from the first later row that has one, because each test re-reads dto0's
     * current value, so later rows never override an earlier fill. The merge is in memory only and
     * is not saved.
     */
    public static ContactsDto queryByNumber(String number) {
        List<ContactsDto> list = findAll(ContactsDto.class, WhereBuilder.b("number", "=", number), "name_label", false);
        int size = (list == null) ? 0 : list.size();
        if (size == 0) return null;
        ContactsDto dto0 = list.get(0);
        if (size == 1) return dto0;
        ContactsDto dto = null;
        for (int i = 1; i < size; i++) {
            dto = list.get(i);
            String contactName = dto0.getContactName();
            String contactNameNew = dto.getContactName();
            String headUri = dto0.getHeadUri();
            String headUriNew = dto.getHeadUri();
            if (TextUtils.isEmpty(contactName) && !TextUtils.isEmpty(contactNameNew)) dto0.setContactName(contactNameNew);
            if (TextUtils.isEmpty(headUri) && !TextUtils.isEmpty(headUriNew)) dto0.setHeadUri(headUriNew);
        }
        return dto0;
    }

    /**
     * Sets addressId to 0 on the row whose _id equals the argument. The caches are not updated.
     */
    public static boolean updateAddressId(int addressId) {
        return update(ContactsDto.class, WhereBuilder.b("_id", "=", addressId), new KeyValue("addressId", "0"));
    }

    /**
     * Linear scan over every cached row, so rows without a data id are included.
     */
    public static List<ContactsDto> findByContactId(int contactId) {
        ArrayList<ContactsDto> alContacts = new ArrayList<>();
        for (int i = 0; i < cache.size(); i++) {
            ContactsDto contacts = cache.valueAt(i);
            if (contacts.getContactId() == contactId) {
                alContacts.add(contacts);
            }
        }
        return alContacts;
    }

    public static List<ContactsDto> findByAddressId(int addressId) {
        return findAll(ContactsDto.class, WhereBuilder.b("addressId", "=", addressId));
    }

    public static List<ContactsDto> findByAddressId(String addressId) {
        return findAll(ContactsDto.class, WhereBuilder.b("addressId", "=", addressId));
    }

    public static List<ContactsDto> findAll() {
        return findAll(ContactsDto.class);
    }

    public static List<ContactsDto> findByCid(String cid) {
        return findAll(ContactsDto.class, WhereBuilder.b("data_id", "=", cid), "data_id", true);
    }

    /**
     * Returns numbers of bound rows not yet flagged isSyncByCircle, keeping only those that pass
     * PhoneUtils.isPhoneNumber. updateContactsIsUpload marks them afterwards.
     */
    public static ArrayList<String> getContactsForCircles() {
        ArrayList<String> contactsNumbers = new ArrayList<>();
        WhereBuilder wb = WhereBuilder.b("data_id", ">", 0);
        wb.and("isSyncByCircle", "=", false);

        List<ContactsDto> all = findAll(ContactsDto.class, wb);
        int size = all == null ? 0 : all.size();
        for (int i = 0; i < size; i++) {
            String number = all.get(i).getDisplayMobile();
            if (PhoneUtils.isPhoneNumber(number)) {
                contactsNumbers.add(number);
            }
        }
        return contactsNumbers;
    }

    /**
     * Sets isSyncByCircle on bound rows whose number is in the list, so the next
     * getContactsForCircles leaves them out. The caches are not updated.
     */
    public static void updateContactsIsUpload(List<String> contactsNumbers) {
        WhereBuilder wb = WhereBuilder.b("data_id", ">", 0);
        wb.and("number", "IN", contactsNumbers);
        update(ContactsDto.class, wb, new KeyValue("isSyncByCircle", true));
    }
}
