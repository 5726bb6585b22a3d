/*
 * Loads the conversation list in the background and turns each row into a thread entity held by
 * the wrapping cursor, skipping the rows the recipient check flags. Before the rows are walked,
 * the contact address cursor is diffed against a canonical address cursor, and both are closed.
 * The draft thread ids are then attached through an edit entity and the cursor is flagged before
 * it is returned. Any exception along the way is logged and yields null instead of a cursor.
 */
package cn.com.valvirio.mms.loader;

import android.content.Context;
import android.database.Cursor;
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

public class ThreadListLoader extends CursorLoader {

    public ThreadListLoader(Context context) {
        // Queries every conversation with message_count >= 0, newest date first, using the
        // conversation cursor's projection.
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
        // With one address id, the result is true only when the looked-up mobile string is a phone
        // number. Two or more ids give true, and an empty array gives false, so that thread is
        // kept.
        if (addressIds.length == 1) {
            return PhoneUtils.isPhoneNumber(ContactsDao.getMobileStr(addressIds));
        }
        return addressIds.length > 1;
    }


    @Override
    public Cursor loadInBackground() {
        try {
            Cursor cursor = super.loadInBackground();
            ConversationCursor2 c = new ConversationCursor2(cursor);
            CanonicalAddressCursor addressCursor = new CanonicalAddressCursor();
            loadThreadAddresses(addressCursor);

            if (c.moveToFirst()) {
                do {
                    //过滤掉通知号码及多人会话
                    if (isSingleRecipient(c.getAddressIds())) {
                        // In a do-while, continue jumps to the moveToNext() condition, so skipped
                        // rows still advance the cursor.
                        continue;
                    }

                    c.addEntity(new SmsThreadEntity(c));

                } while (c.moveToNext());
            }
            SmsThreadEditEntity editEntity = new SmsThreadEditEntity();
            editEntity.setDraftThreadIdList(SmsDbHelper.getDraftThreadIds());
            c.setEditEntity(editEntity);
            c.setFlagged(true);
            return c;
        } catch (Exception e) {
            LogUtil.e("", e);
            return null;
        }
    }

    private String buildRecipientSelection(String recipientIds) {
        // For "12,34" the result is "message_count >= 0 AND recipient_ids IN (12,34)"; the ids are
        // appended as given, without quotes.
        String[] idArray = recipientIds.split(",");
        StringBuilder where = new StringBuilder();
        where.append("message_count >= 0");
        where.append(" AND ");
        where.append("recipient_ids");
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
        return where.toString();
    }

    /**
     * 将地址填充到游标中，以区分单或组联系人等数据
     */
    private void loadThreadAddresses(CanonicalAddressCursor addressCursor) {
        AddressCursor ac = ContactsDao.findAddressCursor();

        ContactsCursorDiff cursorDiff = new ContactsCursorDiff(ac, addressCursor);
        TaskExecutor.calculateDiff(cursorDiff, false).dispatchUpdatesTo(cursorDiff);

        // Both cursors are closed here, so the address cursor passed in cannot be read after this
        // returns.
        IOUtil.closeQuietly(ac);
        IOUtil.closeQuietly(addressCursor);
    }
}
