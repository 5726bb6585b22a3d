package cn.com.valvirio.mms.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v4.content.CursorLoader;

import cn.com.valvirio.mms.cursor.AddressCursor;
import cn.com.valvirio.mms.cursor.CanonicalAddressCursor;
import cn.com.valvirio.mms.cursor.ConversationCursor2;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.diff.ContactsCursorDiff;
import cn.com.valvirio.mms.entity.SmsThreadEditEntity;
import cn.com.valvirio.mms.entity.SmsThreadEntity;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.utils.PhoneUtils;
import cn.com.valvirio.mms.utils.TaskExecutor;

import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 通知联系人列表，组装组数据
 */
public class NotifyThreadLoader extends CursorLoader{

    public NotifyThreadLoader(Context context) {
        super(context, ConversationCursor2.CONVERSATIONS_URI, ConversationCursor2.PROJECTION,
                "message_count >= 0", null, "date DESC");
    }

    /**
     * 判断收件人是否为通知号码或多人会话
     *
     * @param addressIds 地址id
     * @return 单个收件人时按号码判断，多个收件人时为 true
     */
    private boolean isSingleRecipient(String[] addressIds) {
        if (addressIds.length == 1) {
            return PhoneUtils.isPhoneNumber(ContactsDao.getMobileStr(addressIds));
        }
        return addressIds.length > 1;
    }

    @Override
    public Cursor loadInBackground() {
        // c stays null if the base query or the wrapping throws, and null is then returned.
        ConversationCursor2 c = null;
        try {
            Cursor cursor = super.loadInBackground();
            c = new ConversationCursor2(cursor);
            CanonicalAddressCursor addressCursor = new CanonicalAddressCursor();
            // The canonical address cursor is filled from contacts before it is scanned. This
            // method leaves it open for the caller to close.
            loadThreadAddresses(addressCursor);


            StringBuilder addressIdSb = null;
            // Collects the ids of notify-number addresses as a comma list, for example "3,7,12". A
            // builder that is still null means none were found.
            if (addressCursor.moveToFirst()) {
                do {
                    if (PhoneUtils.isPhoneNumber(addressCursor.getDecodedAddress())) {
                        if (addressIdSb == null) {
                            addressIdSb = new StringBuilder();
                            addressIdSb.append(addressCursor.getId());
                        } else {
                            addressIdSb.append(",");
                            addressIdSb.append(addressCursor.getId());
                        }
                    }
                } while (addressCursor.moveToNext());
            }

            IOUtil.closeQuietly(addressCursor);

            SmsThreadEditEntity editEntity = new SmsThreadEditEntity();
            // With no notify numbers, no extra entities are added and the edit entity stays empty.
            if (addressIdSb != null) {
                String recipientIds = addressIdSb.toString();
                ConversationCursor2 csr = ConversationCursor2.queryByWhere(getContext(),
                        buildRecipientSelection(recipientIds));
                if (csr != null && csr.moveToFirst()) {
                    do {
                        // Each matching thread is added as an entity on top of the base cursor
                        // rows.
                        c.addEntity(new SmsThreadEntity(csr));
                    } while (csr.moveToNext());
                }

                editEntity.setDraftThreadIdList(SmsDbHelper.getDraftThreadIds());
                // Counts unread threads outside the notify set; see countUnread.
                int msgNoticeCount = countUnread(recipientIds);
                editEntity.setMsgNoticeCount(msgNoticeCount);
            }

            c.setEditEntity(editEntity);
            c.setFlagged(true);
        } catch (Exception e) {
            LogUtil.e("", e);
        }

        return c;
    }

    /**
     * Input is never empty here, because it comes from a non-null builder. For example, "3,7"
     * gives "message_count >= 0 AND (recipient_ids IN (3,7) OR recipient_ids LIKE '% %') ". A
     * space in recipient_ids means the thread has more than one recipient.
     */
    private String buildRecipientSelection(String recipientIds) {
        String[] idArray = recipientIds.split(",");
        StringBuilder where = new StringBuilder();
        where.append("message_count >= 0");
        where.append(" AND ");
        where.append("(").append("recipient_ids");
        for (int i = 0; i < idArray.length; i++) {
            if (i == 0) {
                where.append(" IN (");
                where.append(idArray[i]);
            } else {
                where.append(",");
                where.append(idArray[i]);
            }
        }
        where.append(")");

        where.append(" OR ").append("recipient_ids").append(" LIKE '% %') ");
        return where.toString();
    }

    /**
     * 获取未读数
     *
     * @return 未读数
     */
    private int countUnread(@NonNull String inRecipientIds) {
        // Returns 0 on a null cursor, an empty result or any exception.
        int count = 0;
        Context context = x.app().getApplicationContext();
        String[] idArray = inRecipientIds.split(",");
        StringBuilder where = new StringBuilder();
        where.append("message_count >= 0");
        where.append(" AND ");
        where.append("(").append("recipient_ids");
        // This is the complement of buildRecipientSelection, limited to unread threads. For
        // example, "3,7" gives "... AND (recipient_ids NOT IN (3,7) AND recipient_ids NOT LIKE '%
        // %')  AND read = 0 ".
        for (int i = 0; i < idArray.length; i++) {
            if (i == 0) {
                where.append(" NOT IN (");
                where.append(idArray[i]);
            } else {
                where.append(",");
                where.append(idArray[i]);
            }
        }
        where.append(")");

        where.append(" AND ").append("recipient_ids").append(" NOT LIKE '% %') ");
        where.append(" AND ").append("read = 0 ");

        try (Cursor cursor = context.getContentResolver().query(ConversationCursor2.CONVERSATIONS_URI,
                new String[]{"count(*)"}, where.toString(), null, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }

        return count;
    }

    /**
     * 将地址填充到游标中，以区分单或组联系人等数据
     */
    private void loadThreadAddresses(CanonicalAddressCursor addressCursor) {
        AddressCursor ac = ContactsDao.findAddressCursor();
        ContactsCursorDiff cursorDiff = new ContactsCursorDiff(ac, addressCursor);
        // The diff is computed and applied into addressCursor. Only the contacts cursor is closed
        // afterwards.
        TaskExecutor.calculateDiff(cursorDiff, false).dispatchUpdatesTo(cursorDiff);

        IOUtil.closeQuietly(ac);
    }
}
