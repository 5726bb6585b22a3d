/*
 * Normalises phone numbers and keeps the app's contact table in step with the system address book,
 * the SMS address table and the server. syncContacts diffs the device contacts against ContactsDao
 * over and over until two passes in a row find no change, collecting every added and removed
 * number along the way. It then queues background uploads of circle contacts, removed numbers and
 * added numbers, in that order. V-user status is fetched in batches of 50 and written back through
 * ContactsDao. The class also imports vCard files into the system contacts provider and maps phone
 * types to display labels.
 */
package cn.com.valvirio.mms.helper;

import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.VNode;
import a_vcard.android.syncml.pim.vcard.ContactStruct;
import a_vcard.android.syncml.pim.vcard.VCardException;
import a_vcard.android.syncml.pim.vcard.VCardParser;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.KeyValuePair;
import cn.com.valvirio.mms.core.StringSparseSet;
import cn.com.valvirio.mms.cursor.CanonicalAddressCursor;
import cn.com.valvirio.mms.cursor.ContactWriter;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.diff.ContactsDiffCallback;
import cn.com.valvirio.mms.diff.ContactsNumberDiff;
import cn.com.valvirio.mms.entity.ContactInputEntity;
import cn.com.valvirio.mms.service2.RequestClient;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.PhoneUtils;
import cn.com.valvirio.mms.utils.TaskExecutor;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.PermissionUtils;

import com.alibaba.fastjson.JSONArray;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * Every member is static and the class holds no fields, so all shared state lives in ContactsDao,
 * ConfigDao and the system contacts provider.
 */
public class ContactSync {

    /**
     * 格式化手机号,并返回. 除去+86、-和 0
     *
     * @param origin
     *            输入电话号码
     * @return 格式化后的号码
     */
    public static String formatMobile(String origin) {
        // Any exception is logged and yields an empty string, so callers never receive null.
        try {
            int length = origin == null ? 0 : origin.length();
            if (length == 0) {
                return "";
            }
            // 去掉所有空格
            String retval = origin.replaceAll(" ", "");
            // The bare "86" prefix is stripped only when a '1' follows it, so "8613800138000"
            // becomes "13800138000" but "8675..." is kept. The 11 to 14 range is tested against
            // the original length, spaces included.
            if (retval.startsWith("86") && length >= 11 && length <= 14
                    && '1' == retval.charAt(2)) {
                retval = retval.substring(2);
            }
            if (retval.startsWith("+86")) {
                retval = retval.substring(3);
            }
            if (retval.startsWith("0086")) {
                retval = retval.substring(4);
            }

            if (retval.contains("-")) {
                retval = retval.replaceAll("-", "");
            }

            if (retval.contains("+")) {
                retval = retval.replaceAll("\\+", "");
            }
            // Leading zeros are dropped only if what remains still passes
            // PhoneUtils.isPhoneNumber; otherwise the zero-prefixed form is returned.
            if (retval.startsWith("0")) {
                retval = trimLeadingZeros(retval);
            }
            return retval;
        } catch (Exception e) {
            LogUtil.e("Format mobile error.", e);
        }
        return "";
    }

    /**
     * Finds the first non-'0' character, so "013800138000" gives index 1 and "13800138000". For an
     * all-zero string the loop never breaks, index stays 0, and the input comes back unchanged.
     */
    private static String trimLeadingZeros(String retval) {
        int index = 0;
        for (int i = 0; i <= retval.length() - 1; i++) {
            if ('0' == retval.charAt(i)) {
                continue;
            }
            index = i;
            break;
        }
        String temp = retval.substring(index);
        return PhoneUtils.isPhoneNumber(temp) ? temp : retval;
    }

    /**
     * Null or empty input gives "". Only the ASCII space is removed; tabs and other whitespace
     * stay.
     */
    public static String removeSpaces(String origin){
        StringBuilder stringBuilder = new StringBuilder();
        try {
            int length = origin == null ? 0 : origin.length();
            for (int i = 0; i < length; ++i){
                char ch = origin.charAt(i);
                if(ch != ' ')
                    stringBuilder.append(ch);
            }
        } catch (Exception e) {
            LogUtil.e("Format mobile error.", e);
        }
        return stringBuilder.toString();
    }

    /**
     * Each pass builds a fresh ContactWriter and a new diff against the app's contacts, merging
     * that pass's added and removed numbers into sets that outlive the loop. The loop ends after
     * two consecutive unchanged passes, so it always runs at least twice, or once the pass count
     * goes past 300.
     */
    public static void syncContacts(boolean silent) {
        StringSparseSet addSet = new StringSparseSet();
        StringSparseSet delSet = new StringSparseSet();
        int noChangeTimes = 0;
        int syncTimes = 0;

        ContactWriter cursorIterator = null;

        do {
            syncTimes ++;

            ContactsDiffCallback diffCallback;
            try {
                cursorIterator = new ContactWriter();
                List<ContactsDto> dbTempCursor = ContactsDao.findContacts(true);
                diffCallback = new ContactsDiffCallback(dbTempCursor, cursorIterator);
                TaskExecutor.calculateDiff(diffCallback).dispatchUpdatesTo(diffCallback);
                addSet.addAll(diffCallback.getAddedSet());
                delSet.addAll(diffCallback.getRemovedSet());
            } finally {
                // The writer is closed even when the diff throws. In that case diffCallback is
                // never assigned and the exception leaves syncContacts.
                IOUtil.closeQuietly(cursorIterator);
            }

            // Runs on every pass, so each pass may also make network requests for V-user status.
            syncVUserInfo();

            if (diffCallback.isChanged()) {
                noChangeTimes = 0;
            } else {
                noChangeTimes++;
            }
        } while(noChangeTimes < 2 && syncTimes <= 300);

        // The loop always makes at least two passes, so whether this runs depends only on silent.
        if(syncTimes > 1 && !silent){
            syncSmsAddresses();
            EventSender.send(100004);
        }

        LogUtil.i("addSet " + addSet.toString() + " delSet : " + delSet.toString());

        // Each of these three returns at once when the user is not logged in. Otherwise each posts
        // its upload to x.task(), so syncContacts returns before the uploads finish.
        syncCircleContacts();
        deleteContactsOnServer(delSet);
        addContactsToServer(addSet);

        if (syncTimes >= 300) {
            LogUtil.e("Sync contact error. sync times = 300 !!!");
        }
    }

    /**
     * Copies the set into a list inside the background task, which reads the caller's set on
     * another thread.
     */
    private static void addContactsToServer(final StringSparseSet addSet) {

        if (!UserSession.isLoggedIn()) {
            return;
        }
        if(addSet == null || addSet.size() == 0)
            return;

        x.task().run(() -> {
            List<String> addSetList = new ArrayList<>();
            for(int i = 0; i < addSet.size(); ++i){
                addSetList.add(addSet.get(i));
            }
            CircleApi.uploadCircleBook(addSetList);
        });
    }

    /**
     * Mirrors addContactsToServer, but sends the removed numbers to CircleApi.uploadGroupBook.
     */
    private static void deleteContactsOnServer(final StringSparseSet delSet) {

        if (!UserSession.isLoggedIn()) {
            return;
        }
        if(delSet == null || delSet.size() == 0)
            return;

        x.task().run(() -> {
            List<String> delSetList = new ArrayList<>();
            for(int i = 0; i < delSet.size(); ++i){
                delSetList.add(delSet.get(i));
            }

            CircleApi.uploadGroupBook(delSetList);
        });
    }

    private static void syncCircleContacts() {
        if (!UserSession.isLoggedIn()) {
            return;
        }

        // A null list skips the upload entirely. An empty list gives zero pages, so nothing is
        // sent and the "circle_contacts" flag is left unchanged.
        final ArrayList allCircleContacts = ContactsDao.getContactsForCircles();
        if (allCircleContacts == null) {
            return;
        }

        x.task().run(() -> {
            int size = allCircleContacts.size();
            // Page count rounds up. For 120 contacts, 120/50 = 2 plus 1 for the remainder gives 3
            // pages: [0,50), [50,100) and [100,120).
            int tPage = size/50;
            if (size%50 > 0) {
                tPage++;
            }

            boolean configFlag = ConfigDao.getBoolean("circle_contacts");

            for (int i = 0; i < tPage; i++) {
                int exclusive = 50*(i + 1);
                if (exclusive > size) {
                    exclusive = size;
                }

                List subList = allCircleContacts.subList(i * 50, exclusive);

                //没有同步过，需要全量更新
                if (!configFlag) {
                    CircleApi.uploadContacts(subList);
                    ConfigDao.putBoolean("circle_contacts", true);
                    configFlag = true;
                } else {
                    CircleApi.uploadCircleBook(subList);
                }
            }
        });
    }

    /**
     * Requires a network connection and a non-empty app token, and quietly returns without either.
     */
    public static void syncVUserInfo() {
        if(!NetworkUtil.isNetworkAvailable()) {
            LogUtil.w("No network, mediaStop sync v user info.");
            return;
        }

        if (TextUtils.isEmpty(UserSession.getAppToken())) {
            LogUtil.w("Not logged on, mediaStop sync v user info.");
            return;
        }

        List<ContactsDto> listNeedSync =  ContactsDao.findNeedSyncVUser();
        int sCount = listNeedSync == null ? 0 : listNeedSync.size();
        if (sCount <= 0) {
            LogUtil.d("No need to sync for V users");
            return;
        }
        // Walks the list in slices of 50 with the end capped at sCount, so 120 entries give
        // [0,50), [50,100) and [100,120). The first failing slice stops all further slices.
        for (int start = 0; start < sCount;) {
            int end = start + 50;
            if (!syncVUsers(listNeedSync.subList(start, end > sCount ? sCount : end))) {
                return;
            }
            start = end;
        }
    }

    /**
     * Returns false when offline, when the token is empty, or when the request fails, which tells
     * syncVUserInfo to stop batching.
     */
    public static boolean syncVUsers(List<ContactsDto> listNeedSync) {
        if(!NetworkUtil.isNetworkAvailable()) {
            LogUtil.w("No network, mediaStop sync v user info.");
            return false;
        }

        String appToken = UserSession.getAppToken();
        if (TextUtils.isEmpty(appToken)) {
            LogUtil.w("Not logged on, mediaStop sync v user info.");
            return false;
        }

        int sCount = listNeedSync == null ? 0 : listNeedSync.size();
        // Head URIs are written for every contact before the request is sent, so they are stored
        // even if the server call fails.
        for (int i = 0; i < sCount; i++) {
            ContactsDto u = listNeedSync.get(i);
            ContactsDao.updHeadUriByNumber(u.getDisplayMobile(), u.getHeadUri());
        }

        JSONArray array = new JSONArray();
        Map<String, ContactsDto> mapContacts = new ArrayMap<>(listNeedSync.size());

        // Duplicate display numbers collapse into a single map entry but still appear twice in the
        // request array.
        for (ContactsDto c : listNeedSync) {
            mapContacts.put(c.getDisplayMobile(), c);
            array.add(c.getDisplayMobile());
        }

        JsonResponse result = RequestClient.getInstance().request(MmsAction.SYNC_V_USER, new KeyValuePair("appToken",
                appToken), new KeyValuePair("mobiles", array));
        // Numbers the server returns in "attendeesMobiles" get flag 2 and are removed from the
        // map. The numbers left in the map get flag 1. For example, if A, B and C are sent and B
        // comes back, B is set to 2 while A and C are set to 1.
        if (result.isSuccess()) {
            JSONArray arVUsers = result.getJsonArray("attendeesMobiles");
            int vCount = arVUsers == null ? 0 : arVUsers.size();
            ArrayList<String> listVUser = new ArrayList<>(vCount);
            for (int i = 0; i < vCount; i++) {
                String vNumber = arVUsers.getString(i);
                listVUser.add(vNumber);
                mapContacts.remove(vNumber);
            }
            ContactsDao.updateVuserFlag((byte) 2, listVUser);
            // The same list object is cleared and refilled for the second update.
            listVUser.clear();
            listVUser.addAll(mapContacts.keySet());
            ContactsDao.updateVuserFlag((byte) 1, listVUser);
            LogUtil.d(String.format("Sync v user info count = %d, vuser count = %d", array.size(), vCount));
        } else {
            LogUtil.w("Sync v user info fail. errorCode = " + result.getCode());
            return false;
        }
        return true;
    }

    /**
     * Needs READ_SMS. try-with-resources closes the cursor, any exception is only logged, and the
     * finish message is logged either way.
     */
    public static void syncSmsAddresses() {
        if(!PermissionUtils.hasPermission("android.permission.READ_SMS")) {
            LogUtil.w("Sync sms address to app database fail. not read sms permission.");
            return ;
        }
        try(CanonicalAddressCursor canonicalAddressCursor = new CanonicalAddressCursor()) {
            List<ContactsDto> dbTempCursor = ContactsDao.findAddress();
            ContactsNumberDiff diff = new ContactsNumberDiff(dbTempCursor, canonicalAddressCursor);
            TaskExecutor.calculateDiff(diff).dispatchUpdatesTo(diff);
        } catch (Exception ex) {
            LogUtil.e("", ex);
        }
        LogUtil.i("Sync Sms address finish.");
    }

    /**
     * Does the same as syncSmsAddresses but returns the cursor still open, so the caller must
     * close it. Returns null without READ_SMS or when the cursor constructor throws. If the diff
     * throws after construction, the open cursor is still returned.
     */
    public static CanonicalAddressCursor startSmsAddressSync () {
        if(!PermissionUtils.hasPermission("android.permission.READ_SMS")) {
            LogUtil.w("Sync sms address to app database fail. not read sms permission.");
            return null;
        }
        CanonicalAddressCursor canonicalAddressCursor = null;
        try {
            canonicalAddressCursor = new CanonicalAddressCursor();
            List<ContactsDto> dbTempCursor = ContactsDao.findAddress();
            ContactsNumberDiff diff = new ContactsNumberDiff(dbTempCursor, canonicalAddressCursor);
            TaskExecutor.calculateDiff(diff).dispatchUpdatesTo(diff);
        } catch (Exception ex) {
            LogUtil.e("", ex);
        }
        LogUtil.i("Sync Sms address finish.");
        return canonicalAddressCursor;
    }

    /**
     * 根据手机号，查找联系人头像
     */
    public static String[] queryPhotoUri (String number) {

        ContentResolver contentResolver = x.app().getContentResolver();

        Cursor cursor = null;
        String[] rets = null;
        try {
            cursor = contentResolver
                    .query(
                            Phone.CONTENT_URI,
                            new String[]{ Phone.PHOTO_URI },
                            Phone.NUMBER + "=?",
                            new String[]{ number }, null);
            if(cursor != null && cursor.moveToFirst()) {
                rets = new String[cursor.getCount()];
                do {
                    rets[cursor.getPosition()] = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        } finally {
            IOUtil.closeQuietly(cursor);
        }
        return rets;
    }

    /**
     * The empty-path check runs on the caller's thread. Parsing and inserting run in a background
     * task, and each outcome is reported with a toast.
     */
    public static void importVCard (final String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.show(MmsUtils.getString(R.string.is_download));
            return;
        }
        x.task().run(() -> {
            try {
                List<ContactInputEntity> contactList = parseVCard(filePath);
                // parseVCard returns null only when the builder produced no node list.
                if (contactList == null) {
                    ToastUtils.show(MmsUtils.getString(R.string.file_not_exit));
                    return;
                }

                int successCount = 0;
                for (ContactInputEntity contactInputEntity : contactList) {
                    boolean isExist = false;

                    List<ContactStruct.PhoneData> phoneDataList = contactInputEntity.getPhoneDataList();
                    // A contact without a phone list is skipped and never inserted.
                    if (phoneDataList == null) {
                        continue;
                    }
                    for (ContactStruct.PhoneData phone : phoneDataList) {
                        LogUtil.i("=========phone :" + phone.data);
                        // A contact is treated as existing when any one of its numbers, after
                        // formatMobile, matches a stored number.
                        if (containsContact(formatMobile(phone.data), contactInputEntity.getName())) {
                            isExist = true;
                            break;
                        }
                    }

                    if (!isExist && insertContact(contactInputEntity)) {
                        successCount++;
                    }
                }
                // The "already exists" message appears whenever nothing was inserted, including
                // when every entry was skipped for having no phones.
                int msg = successCount <1 ? R.string.contact_is_exist : R.string.input_contact_success;
                ToastUtils.show(MmsUtils.getString(msg));
            } catch (Exception e) {
                LogUtil.e("", e);
                ToastUtils.show(MmsUtils.getString(R.string.input_contact_fail));
            }
        });
    }

    /**
     * Reads the whole file as UTF-8 into one string, rejoining the lines with "\n", before
     * parsing. A failed parse throws VCardException, which importVCard turns into its failure
     * toast.
     */
    private static List<ContactInputEntity> parseVCard(String path) throws Exception {
        List<ContactInputEntity> result = new ArrayList<>();
        VCardParser parser = new VCardParser();
        VDataBuilder builder = new VDataBuilder();

        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        String line = null;
        String vcardStr = "";
        while ((line = br.readLine()) != null) {
            vcardStr += line + "\n";
        }
        br.close();

        boolean parsed = parser.parse(vcardStr, "UTF-8", builder);
        if (!parsed) {
            throw new VCardException("Could not parse vCard file: " + path);
        }
        List<VNode> vNodes = builder.vNodeList;
        if (vNodes == null) {
            return null;
        }
        for (VNode vNode : vNodes) {
            // Each VNode becomes one ContactInputEntity carrying its name, phone list and
            // contact-method list.
            ContactStruct contactStruct = ContactStruct.constructContactFromVNode(vNode, 1);
            List<ContactStruct.PhoneData> phones = contactStruct.phoneList;
            List<ContactStruct.ContactMethod> emails = contactStruct.contactmethodList;
            ContactInputEntity contactInputEntity = new ContactInputEntity(contactStruct.name);
            contactInputEntity.setEmailList(emails);
            contactInputEntity.setPhoneDataList(phones);
            result.add(contactInputEntity);
        }
        return result;
    }

    /**
     * The query matches on the number column alone. It returns true if at least one row matches,
     * and false on no match or on any error.
     */
    private static boolean containsContact(String mobile, String name) {
        Cursor cursor = null;
        try {
            Uri uri = Phone.CONTENT_URI;
            ContentResolver resolver = x.app().getContentResolver();
            String s = " data1 = " + mobile + " AND display_name = '" + name + "'";
            cursor = resolver.query(uri, new String[]{Phone.NUMBER,
                    Phone.DISPLAY_NAME}, " data1 = ?", new String[]{mobile}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LogUtil.i("phone : " + cursor.getString(0) + " name : " + cursor.getString(1));
                } while (cursor.moveToNext());
                return true;
            }
        } catch (Exception ex) {
            LogUtil.e("Query name by mobile error.", ex);
        } finally {
            IOUtil.closeQuietly(cursor);
        }
        return false;
    }

    /**
     * First inserts an empty raw contact to obtain its id. The name, phone and email rows are all
     * data rows keyed by that id.
     */
    private static boolean insertContact(ContactInputEntity contactInputEntity){
        ContentResolver resolver = x.app().getContentResolver();
        ContentValues values = new ContentValues();
        Uri rawContactUri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI,
                values);
        // The result below depends only on this id, not on whether the data-row inserts succeed.
        long rawContactId = ContentUris.parseId(rawContactUri);
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.GIVEN_NAME, contactInputEntity.getName());
        // Reuses the ContentValues object that was still empty when the raw contact was inserted,
        // so this row holds only the id, the MIME type and the given name.
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);

        List<ContactStruct.PhoneData> phones = contactInputEntity.getPhoneDataList();
        if (phones != null) {
            // 插入电话数据
            for (ContactStruct.PhoneData phone : phones) {

                // Cleared before each row so that no label or other column carries over from the
                // previous number.
                values.clear();// 首先清空
                values.put(ContactsContract.Data.RAW_CONTACT_ID,
                        rawContactId);
                // 内容类型
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                // 电话号码
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.data);
                // 电话类型
                values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                if (!TextUtils.isEmpty(phone.label)) {
                    values.put(Phone.LABEL, phone.label);
                }
                values.put(Phone.IS_PRIMARY, phone.isPrimary);
                resolver
                        .insert(ContactsContract.Data.CONTENT_URI, values);
            }
        }

        List<ContactStruct.ContactMethod> emails = contactInputEntity.getEmailList();
        if (emails != null) {
            // 循环遍历所有的邮箱
            for (ContactStruct.ContactMethod email : emails) {
                values.clear();
                values.put(
                        ContactsContract.Data.RAW_CONTACT_ID,
                        rawContactId);
                values
                        .put(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                // 添加邮箱地址
                values.put(ContactsContract.CommonDataKinds.Email.DATA, email.data);
                // 添加邮箱类型
                values.put(Phone.TYPE, Email.TYPE_WORK);
                if (!TextUtils.isEmpty(email.label)) {
                    values.put(Phone.LABEL, email.label);
                }
                values.put(Phone.IS_PRIMARY, email.isPrimary);
                resolver.insert(
                        ContactsContract.Data.CONTENT_URI, values);
            }
        }
        return rawContactId != -1;
    }

    /**
     * Maps a Phone.TYPE_* value to a localized string. The value 100 has its own label, and any
     * other value, TYPE_CUSTOM included, falls back to text_phone.
     */
    public static String phoneTypeLabel(Context context, int phoneType){
        switch (phoneType){
            case Phone.TYPE_HOME:
                return context.getString(R.string.phoneTypeHome);
            case Phone.TYPE_MOBILE:
                return context.getString(R.string.phoneTypeMobile);
            case Phone.TYPE_WORK:
                return context.getString(R.string.phoneTypeWork);
            case Phone.TYPE_FAX_WORK:
                return context.getString(R.string.phoneTypeFaxWork);
            case Phone.TYPE_FAX_HOME:
                return context.getString(R.string.phoneTypeFaxHome);
            case Phone.TYPE_PAGER:
                return context.getString(R.string.phoneTypePager);
            case Phone.TYPE_OTHER:
                return context.getString(R.string.phoneTypeOther);
            case Phone.TYPE_CALLBACK:
                return context.getString(R.string.phoneTypeCallback);
            case Phone.TYPE_CAR:
                return context.getString(R.string.phoneTypeCar);
            case Phone.TYPE_COMPANY_MAIN:
                return context.getString(R.string.phoneTypeCompanyMain);
            case Phone.TYPE_ISDN:
                return context.getString(R.string.phoneTypeIsdn);
            case Phone.TYPE_MAIN:
                return context.getString(R.string.phoneTypeMain);
            case Phone.TYPE_OTHER_FAX:
                return context.getString(R.string.phoneTypeOtherFax);
            case Phone.TYPE_RADIO:
                return context.getString(R.string.phoneTypeRadio);
            case Phone.TYPE_TELEX:
                return context.getString(R.string.phoneTypeTelex);
            case Phone.TYPE_TTY_TDD:
                return context.getString(R.string.phoneTypeTtyTdd);
            case Phone.TYPE_WORK_MOBILE:
                return context.getString(R.string.phoneTypeWorkMobile);
            case Phone.TYPE_WORK_PAGER:
                return context.getString(R.string.phoneTypeWorkPager);
            case Phone.TYPE_ASSISTANT:
                return context.getString(R.string.phoneTypeAssistant);
            case Phone.TYPE_MMS:
                return context.getString(R.string.phoneTypeMms);
            case 100:
                return context.getString(R.string.phoneTypeValvirio);
            default:
                return context.getString(R.string.text_phone);
        }
    }
}
