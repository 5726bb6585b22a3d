package cn.com.valvirio.mms.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import cn.com.valvirio.mms.cursor.ConversationCursor;

import org.xutils.common.util.LogUtil;

/**
 * 消息分页戴入器
 */

public class PagedMessageLoader extends CursorLoader {
    /** 对应数据库偏移 */
    private int offset = 0;
    /** 对应数据库限制 */
    private int limit = 10;

    /**
     * 加载线程ID
     */
    private long threadId;

    /**
     * The thread id is stored with the loader. The query itself comes from the constructor
     * arguments.
     */
    public PagedMessageLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, long threadId) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        this.threadId = threadId;
    }

    @Override
    public Cursor loadInBackground() {
        // The result is wrapped in a ConversationCursor. A null cursor from the base loader is
        // wrapped as is.
        // The page query (SMS and MMS rows of the thread) goes in the projection and ends in a
        // comment, so no selection is left to bind.
        setProjection(buildQuery(threadId, offset, limit));
        setSelection(null);
        setSelectionArgs(null);
        Cursor cursor = super.loadInBackground();

        LogUtil.i("==== cursor = " + cursor);

        return new ConversationCursor(cursor);
    }

    /**
     * Stores the offset and row count given by the caller. Index is taken as a row offset, not a
     * page number.
     */
    public void setPage(int index, int limit) {
        this.offset = index;
        this.limit = limit;
    }

    private static String[] buildQuery(long threadId, int offset, int limit) {
        return new String[]{" * FROM ( SELECT _id, thread_id, address, body, normalized_date, sub_id, status, type, transport_type, exp, m_size, msg_box, subject FROM (SELECT DISTINCT date * 1 AS normalized_date, _id, thread_id, address, body, sub_id, status, type, 'sms' AS transport_type, NULL AS exp, NULL AS m_size, NULL AS msg_box, subject FROM sms_restricted WHERE (thread_id = "
                + threadId
                + " AND (type != 3)) UNION SELECT DISTINCT date * 1000 AS normalized_date, pdu_restricted._id, thread_id, NULL AS address, NULL AS body, sub_id, NULL AS status, NULL AS type, 'mms' AS transport_type, exp, m_size, msg_box, NULL AS subject FROM pdu_restricted LEFT JOIN pending_msgs ON pdu_restricted._id = pending_msgs.msg_id WHERE (thread_id = "
                + threadId
                + " AND msg_box != 3 AND (msg_box != 3 AND (m_type = 128 OR m_type = 132 OR m_type = 130))) ORDER BY normalized_date ASC) GROUP BY normalized_date ORDER BY normalized_date DESC limit "
                + offset + "," + limit + " ) ORDER BY normalized_date ASC --"};
    }

}
