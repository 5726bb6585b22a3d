package cn.com.valvirio.mms.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.support.v4.util.LongSparseArray;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.SparseLongArray;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.BlacklistDao;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dao.InterceptDao;
import cn.com.valvirio.mms.database.dao.SaveMsgDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.service.SendTextSmsService;
import cn.com.valvirio.mms.utils.BadgeUtils;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.xutils.common.util.IOUtil;
import org.xutils.x;

/**
 * Writes and reads the system SMS/MMS store through the Telephony content URIs. A message row
 * keeps the entity as JSON in subject, the display text in body and the message id in
 * service_center.
 */
public class SmsDbHelper {

    private static final Uri CONVERSATIONS_URI = Uri.parse("content://mms-sms/conversations?simple=true");

    private static ContentResolver resolver() {
        return x.app().getContentResolver();
    }

    // ==================================== Threads =========================================

    /**
     * Thread of the given numbers (comma separated), created when it does not exist yet.
     */
    public static long getThreadIdForAddresses(String addresses) {
        HashSet<String> recipients = new HashSet<>();
        if (!TextUtils.isEmpty(addresses)) {
            for (String address : addresses.split(",")) {
                if (!TextUtils.isEmpty(address.trim())) {
                    recipients.add(address.trim());
                }
            }
        }
        if (recipients.isEmpty()) {
            return 0L;
        }
        return Telephony.Threads.getOrCreateThreadId(x.app(), recipients);
    }

    /**
     * Thread of the latest message exchanged with address; 0 when there is none.
     */
    public static long queryThreadIdByAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return 0L;
        }
        Cursor cursor = resolver().query(Telephony.Sms.CONTENT_URI, new String[]{Telephony.Sms.THREAD_ID},
                Telephony.Sms.ADDRESS + " = ?", new String[]{address}, Telephony.Sms.DATE + " DESC");
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            IOUtil.closeQuietly(cursor);
        }
    }

    /**
     * Ids of the threads holding a draft, ascending and without repeats.
     */
    public static ArrayList<Long> getDraftThreadIds() {
        ArrayList<Long> ids = new ArrayList<>();
        Cursor cursor = resolver().query(Telephony.Sms.Draft.CONTENT_URI, new String[]{Telephony.Sms.THREAD_ID},
                null, null, Telephony.Sms.THREAD_ID + " ASC");
        try {
            while (cursor != null && cursor.moveToNext()) {
                long threadId = cursor.getLong(0);
                if (ids.isEmpty() || ids.get(ids.size() - 1) != threadId) {
                    ids.add(threadId);
                }
            }
        } finally {
            IOUtil.closeQuietly(cursor);
        }
        return ids;
    }

    /**
     * Replaces the draft of the thread by content; an empty content only removes the old draft.
     */
    public static void saveDraft(long threadId, String content, String recipient) {
        if (threadId <= 0) {
            threadId = getThreadIdForAddresses(recipient);
        }
        if (threadId <= 0) {
            return;
        }
        resolver().delete(Telephony.Sms.Draft.CONTENT_URI, Telephony.Sms.THREAD_ID + " = ?",
                new String[]{String.valueOf(threadId)});
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.THREAD_ID, threadId);
        values.put(Telephony.Sms.ADDRESS, recipient);
        values.put(Telephony.Sms.BODY, content);
        values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_DRAFT);
        values.put(Telephony.Sms.READ, 1);
        resolver().insert(Telephony.Sms.Draft.CONTENT_URI, values);
    }

    /**
     * Contacts of the single-recipient threads, latest conversation first.
     */
    public static List<ContactsDto> getRecentContacts() {
        List<ContactsDto> contacts = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        Cursor cursor = resolver().query(CONVERSATIONS_URI, new String[]{Telephony.Threads.RECIPIENT_IDS},
                null, null, Telephony.Threads.DATE + " DESC");
        try {
            while (cursor != null && cursor.moveToNext()) {
                String recipientIds = cursor.getString(0);
                if (TextUtils.isEmpty(recipientIds) || recipientIds.trim().contains(" ")
                        || !seen.add(recipientIds.trim())) {
                    continue;
                }
                contacts.addAll(ContactsDao.findByAddressIds(recipientIds.trim()));
            }
        } finally {
            IOUtil.closeQuietly(cursor);
        }
        return contacts;
    }

    public static String joinContactNames(List<ContactsDto> contacts) {
        StringBuilder names = new StringBuilder();
        int size = contacts == null ? 0 : contacts.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                names.append(",");
            }
            names.append(contacts.get(i).getContactName());
        }
        return names.toString();
    }

    // ==================================== Read state ======================================

    public static void markThreadRead(long threadId) {
        if (threadId <= 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.READ, 1);
        values.put(Telephony.Sms.SEEN, 1);
        String where = Telephony.Sms.THREAD_ID + " = ? AND " + Telephony.Sms.READ + " = 0";
        String[] args = {String.valueOf(threadId)};
        resolver().update(Telephony.Sms.CONTENT_URI, values, where, args);
        resolver().update(Telephony.Mms.CONTENT_URI, values, where, args);
    }

    /**
     * The keys are the thread ids.
     */
    public static void markThreadsRead(LongSparseArray<Integer> threads) {
        int size = threads == null ? 0 : threads.size();
        for (int i = 0; i < size; i++) {
            markThreadRead(threads.keyAt(i));
        }
    }

    public static void markThreadIdsRead(HashSet<Long> threadIds) {
        if (threadIds == null) {
            return;
        }
        for (Long threadId : threadIds) {
            markThreadRead(threadId);
        }
    }

    /**
     * Unread SMS and MMS in the inbox.
     */
    public static int getUnreadCountAll() {
        return count(Telephony.Sms.CONTENT_URI, Telephony.Sms.TYPE + " = " + Telephony.Sms.MESSAGE_TYPE_INBOX
                + " AND " + Telephony.Sms.READ + " = 0")
                + count(Telephony.Mms.CONTENT_URI, Telephony.Mms.MESSAGE_BOX + " = " + Telephony.Mms.MESSAGE_BOX_INBOX
                + " AND " + Telephony.Mms.READ + " = 0");
    }

    private static int count(Uri uri, String selection) {
        Cursor cursor = resolver().query(uri, new String[]{"_id"}, selection, null, null);
        try {
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            IOUtil.closeQuietly(cursor);
        }
    }

    // ==================================== Message rows ====================================

    private static ContentValues toValues(MmsSmsEntity entity) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.BODY, entity.getBody());
        values.put(Telephony.Sms.SUBJECT, entity.toJSON());
        values.put(Telephony.Sms.SERVICE_CENTER, entity.getMsgId());
        values.put(Telephony.Sms.DATE, entity.getMsgSendTime());
        values.put(Telephony.Sms.STATUS, entity.getSmsStatus());
        if (entity.getType() > 0) {
            values.put(Telephony.Sms.TYPE, entity.getType());
        }
        return values;
    }

    private static Uri insert(MmsSmsEntity entity, long threadId) {
        ContentValues values = toValues(entity);
        values.put(Telephony.Sms.ADDRESS, entity.getMobiles());
        values.put(Telephony.Sms.SUBSCRIPTION_ID, entity.getSubId());
        int read = entity.isUnRead() ? 0 : 1;
        values.put(Telephony.Sms.READ, read);
        values.put(Telephony.Sms.SEEN, read);
        if (threadId > 0) {
            values.put(Telephony.Sms.THREAD_ID, threadId);
        }
        return resolver().insert(Telephony.Sms.CONTENT_URI, values);
    }

    /**
     * Stores the entity in the thread (threadId 0: the thread of its number) and returns the row
     * id, -1 when nothing was stored.
     */
    public static long insertSmsRecord(MmsSmsEntity entity, long threadId) {
        Uri uri = insert(entity, threadId);
        return uri == null ? -1L : ContentUris.parseId(uri);
    }

    public static Uri insertSmsAndGetUri(MmsSmsEntity entity) {
        return insert(entity, 0L);
    }

    /**
     * Writes the entity back to its row (entity.getSmsId()); the number and thread stay as stored.
     */
    public static void updateSmsRecord(MmsSmsEntity entity) {
        update(entity.getSmsId(), toValues(entity));
    }

    public static void updateSmsWithReadFlag(MmsSmsEntity entity, boolean read) {
        ContentValues values = toValues(entity);
        values.put(Telephony.Sms.READ, read ? 1 : 0);
        values.put(Telephony.Sms.SEEN, read ? 1 : 0);
        update(entity.getSmsId(), values);
    }

    /**
     * Send result of a row: the entity, then the provider status, type and error code.
     */
    public static void updateSmsState(MmsSmsEntity entity, int status, int type, int errorCode, long smsId) {
        ContentValues values = toValues(entity);
        values.put(Telephony.Sms.STATUS, status);
        values.put(Telephony.Sms.TYPE, type);
        values.put(Telephony.Sms.ERROR_CODE, errorCode);
        update(smsId, values);
    }

    public static void updateSmsStatusTypeError(int status, int type, int errorCode, long smsId) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.STATUS, status);
        values.put(Telephony.Sms.TYPE, type);
        values.put(Telephony.Sms.ERROR_CODE, errorCode);
        update(smsId, values);
    }

    public static void updateSmsStatus(int status, long smsId) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.STATUS, status);
        update(smsId, values);
    }

    private static void update(long smsId, ContentValues values) {
        if (smsId <= 0) {
            return;
        }
        resolver().update(ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, smsId), values, null, null);
    }

    /**
     * Status 3 (failed) for the entity and its row.
     */
    public static void markSendFailed(MmsSmsEntity entity) {
        entity.setMsgStatus((byte) 3);
        updateSmsRecord(entity);
    }

    /**
     * Rows still pending from an earlier run can no longer complete, so they become failed.
     */
    public static void resetFailedSms() {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.STATUS, Telephony.Sms.STATUS_FAILED);
        resolver().update(Telephony.Sms.CONTENT_URI, values,
                Telephony.Sms.STATUS + " = " + Telephony.Sms.STATUS_PENDING, null);
    }

    // ==================================== Delete ==========================================

    public static void deleteSmsByThreadId(long threadId) {
        resolver().delete(ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, threadId), null, null);
    }

    /**
     * The keys are the thread ids.
     */
    public static void deleteSmsByThreadIds(LongSparseArray threads) {
        int size = threads == null ? 0 : threads.size();
        for (int i = 0; i < size; i++) {
            deleteSmsByThreadId(threads.keyAt(i));
        }
    }

    public static void deleteSmsByIds(List<Integer> smsIds) {
        if (smsIds == null || smsIds.isEmpty()) {
            return;
        }
        String[] args = new String[smsIds.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(smsIds.get(i));
        }
        resolver().delete(Telephony.Sms.CONTENT_URI, Telephony.Sms._ID + " IN (" + placeholders(args.length) + ")", args);
    }

    public static void deleteSmsByMsgIds(String[] msgIds) {
        if (msgIds == null || msgIds.length == 0) {
            return;
        }
        resolver().delete(Telephony.Sms.CONTENT_URI,
                Telephony.Sms.SERVICE_CENTER + " IN (" + placeholders(msgIds.length) + ")", msgIds);
    }

    /**
     * The values are the dates of the selected SMS (ms) and MMS (s) of the thread.
     */
    public static void deleteSmsByDates(SparseLongArray dates, long threadId) {
        int size = dates == null ? 0 : dates.size();
        for (int i = 0; i < size; i++) {
            String[] args = {String.valueOf(threadId), String.valueOf(dates.valueAt(i))};
            resolver().delete(Telephony.Sms.CONTENT_URI, Telephony.Sms.THREAD_ID + " = ? AND " + Telephony.Sms.DATE + " = ?", args);
            resolver().delete(Telephony.Mms.CONTENT_URI, Telephony.Mms.THREAD_ID + " = ? AND " + Telephony.Mms.DATE + " = ?", args);
        }
    }

    public static void clearLocalSms() {
        resolver().delete(Telephony.Sms.CONTENT_URI, null, null);
    }

    private static String placeholders(int count) {
        char[] marks = new char[count * 2 - 1];
        Arrays.fill(marks, ',');
        for (int i = 0; i < marks.length; i += 2) {
            marks[i] = '?';
        }
        return new String(marks);
    }

    // ==================================== Send ============================================

    /**
     * Sends the stored entity as a plain SMS.
     */
    public static void startSendService(MmsSmsEntity entity) {
        Context context = x.app();
        Intent intent = new Intent(context, SendTextSmsService.class);
        intent.putExtra("sms_mms", entity);
        context.startService(intent);
    }

    /**
     * A V-message that could not go out is sent as SMS when the user allows it, else it fails.
     */
    public static void sendWithFallback(MmsSmsEntity entity) {
        if (UserSession.isAsMmsSend() || entity.isForceSms()) {
            startSendService(entity);
        } else {
            markSendFailed(entity);
        }
    }

    /**
     * Stores one text message per number in the thread and sends it, as V-message when the user
     * has it on (burn after reading when burn is set), else as SMS.
     */
    public static void sendTextToMobiles(String[] mobiles, String content, int subId, long threadId, boolean burn) {
        for (String mobile : mobiles) {
            MmsSmsEntity entity = newTextEntity(mobile, content, subId);
            if (UserSession.isVmsgFlag()) {
                entity.setMsgType(burn ? (byte) 4 : (byte) 3);
            }
            entity.setSmsId(insertSmsRecord(entity, threadId));
            VMessageHelper.startSendService(entity);
        }
    }

    /**
     * A text that another app asked to send. A hidden message is only staged in SaveMsgDao until
     * the emergency ends; forceSms skips the V-message route.
     */
    public static void sendSmsFromApp(String address, String content, boolean hide, boolean forceSms, String packageName) {
        MmsSmsEntity entity = newTextEntity(address, content, -1);
        entity.setHideMsg(hide);
        entity.setForceSms(forceSms);
        entity.setAppPackageName(packageName);
        if (hide) {
            SaveMsgDao.saveSendVmsg(entity);
        } else {
            entity.setSmsId(insertSmsRecord(entity, getThreadIdForAddresses(address)));
        }
        VMessageHelper.sendMessage(entity, forceSms);
    }

    private static MmsSmsEntity newTextEntity(String mobile, String content, int subId) {
        MmsSmsEntity entity = new MmsSmsEntity();
        entity.setMsgId(VMessageHelper.newRandomMd5());
        entity.setContentType((byte) 1);
        entity.setMsgType((byte) 1);
        entity.setMsgContent(content);
        entity.setMsgSendTime(System.currentTimeMillis());
        entity.setType(Telephony.Sms.MESSAGE_TYPE_SENT);
        entity.setMsgStatus((byte) 7);
        entity.setSubId(subId);
        entity.setMobiles(mobile);
        return entity;
    }

    /**
     * SMS text standing for a file message: its type tag followed by the link.
     */
    public static String getTypeDisplayText(byte contentType, String url) {
        switch (contentType) {
            case 5:
                return MmsUtils.getString(R.string.tip_image, "", url);
            case 2:
                return MmsUtils.getString(R.string.tip_audio, "", url);
            case 4:
                return MmsUtils.getString(R.string.tip_card, "", url);
            case 3:
            case 6:
                return MmsUtils.getString(R.string.tip_file, "", url);
            default:
                return url;
        }
    }

    // ==================================== Receive =========================================

    /**
     * An SMS delivered to this app (the default SMS app): stored in the inbox unless its number is
     * blacklisted, then announced.
     */
    public static void onSmsReceived(int subId, Object[] pdus) {
        if (pdus == null || pdus.length == 0) {
            return;
        }
        StringBuilder body = new StringBuilder();
        String address = null;
        long date = System.currentTimeMillis();
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
            if (message == null) {
                continue;
            }
            if (address == null) {
                address = message.getDisplayOriginatingAddress();
                date = message.getTimestampMillis();
            }
            body.append(message.getDisplayMessageBody());
        }
        if (TextUtils.isEmpty(address)) {
            return;
        }
        String text = body.toString();
        if (BlacklistDao.isBlackContact(address)) {
            if (InterceptDao.saveIntercept(address, text, date)) {
                EventSender.send(600035);
                return;
            }
        }
        long threadId = getThreadIdForAddresses(address);
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.THREAD_ID, threadId);
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, text);
        values.put(Telephony.Sms.DATE, date);
        values.put(Telephony.Sms.DATE_SENT, date);
        values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_INBOX);
        values.put(Telephony.Sms.STATUS, Telephony.Sms.STATUS_NONE);
        values.put(Telephony.Sms.READ, 0);
        values.put(Telephony.Sms.SEEN, 0);
        values.put(Telephony.Sms.SUBSCRIPTION_ID, subId);
        resolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
        announceReceived(threadId, address, text);
    }

    /**
     * A received message: the new-message notification while no screen of the app is shown, else
     * a vibration; then the badge and the lists.
     */
    public static void announceReceived(long threadId, String address, String text) {
        if (MmsUtils.isDoubleSimEnabled()) {
            String name = UserSession.resolveContactName(address, address);
            NotificationHelper.showNotification(threadId, address, name, text);
        } else if (UserSession.isVibrateRemind()) {
            MmsUtils.vibrate(500L);
        }
        refreshNotifications();
        EventSender.send(600025, address, false);
    }

    /**
     * A message arrived outside the app's own paths (e.g. an MMS): badge and lists are refreshed.
     */
    public static void refreshNotifications() {
        BadgeUtils.updateBadge();
        EventSender.send(100010);
    }
}
