/*
 * Runs a free-text sms search shaped as search-suggestion rows and, while reading, turns
 * JSON-encoded content into short labels. searchSms puts the whole SELECT into the projection
 * slot, and its trailing "--" comments out what the provider appends. The caller wraps the
 * returned cursor in this class so that getString can rewrite values.
 */
package cn.com.valvirio.mms.cursor;

import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;
import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.CursorWrapper;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.x;

public class SmsSearchCursor extends CursorWrapper {

    public SmsSearchCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * The result is a plain Cursor whose columns are _id, suggest_text_1, suggest_text_2,
     * suggest_intent_data_id and suggest_intent_query.
     */
    public static Cursor searchSms(String search) {
        Context context = x.app().getApplicationContext();
        return context.getContentResolver().query(
                Telephony.Sms.CONTENT_URI,
                buildSearchSql(search),
                null,
                null,
                null);
    }

    @Override
    public String getString(int columnIndex) {
        String result = super.getString(columnIndex);
        if(!TextUtils.isEmpty(result)){
            MmsSmsEntity entity = new MmsSmsEntity();
            if (entity.fillByJson(result)) {
                result = toDisplayText(entity.getContentType(), entity.getMsgContent());
            }
        }
        return result;
    }

    /**
     * Content types 2, 4 and 5 get the audio, card and image tips. Types 3 and 6 keep the file
     * tip. Any other type returns the message content itself. The two empty strings fill the
     * format arguments of the chosen tip.
     */
    private String toDisplayText(byte msgType, String msgContent) {
        int codeId = R.string.tip_file;
        switch (msgType) {
            case 2:
                codeId = R.string.tip_audio;
                break;
            case 3:
            case 6:
                break;
            case 4:
                codeId = R.string.tip_card;
                break;
            case 5:
                codeId = R.string.tip_image;
                break;
            default:
                return msgContent;
        }
        return MmsUtils.getString(codeId, "", "");
    }

    /**
     * The first branch searches address and body of rows with no subject, or only whitespace. The
     * second searches address and subject of rows that have one, and shows the subject as content.
     * UNION merges the branches without duplicate rows.
     */
    private static String[] buildSearchSql(String search) {
        // 转义单引号，避免搜索词破坏拼接的查询语句
        String escaped = search == null ? null : search.replace("'", "''");
        StringBuilder where = new StringBuilder();
        where.append(" thread_id AS _id, ")
                .append("address AS suggest_text_1, ")
                .append("content AS suggest_text_2, ")
                .append("thread_id  AS suggest_intent_data_id, ")
                .append("address AS suggest_intent_query ")
                .append("FROM (")
                .append("SELECT thread_id, address, body AS content, date ")
                .append("FROM sms ")
                .append("WHERE ((subject ISNULL OR trim(subject) = '') AND ")
                .append("(address LIKE '%")
                .append(escaped)
                .append("%' ")
                .append("OR body LIKE '%")
                .append(escaped)
                .append("%')) ")
                .append("UNION ")
                .append("SELECT thread_id, address, subject AS content, date ")
                .append("FROM sms ")
                .append("WHERE subject NOTNULL AND trim(subject) != '' ")
                .append("AND (address LIKE '%")
                .append(escaped)
                .append("%' ")
                .append("OR subject LIKE '%")
                .append(escaped)
                .append("%') ")
                .append(") ORDER BY date DESC --");
        return new String[]{where.toString()};
    }

    @Override
    public Cursor query(String where, String... selectionArgs) {
        // Searching goes through the static searchSms, so the wrapper's own query returns no
        // cursor.
        return null;
    }


}
