/*
 * Loads a single sms row by id from the Telephony sms URI and turns its content into an
 * MmsSmsEntity when it uses one of the app's formats. The constructor stores the id and calls
 * reload, which calls query. On API 22 and later the projection adds sub_id, and getSubId uses the
 * column count to tell which projection was used.
 */
package cn.com.valvirio.mms.cursor;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.support.annotation.RequiresApi;

import cn.com.valvirio.mms.core.CursorWrapper;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class SmsByIdCursor extends CursorWrapper {

    public static final String[] PROJECTION = new String[]{
            "_id",
            "body",
            "address",
            "subject"};

    /**
     * sub_id is only requested on LOLLIPOP_MR1 and later, matching the check in query.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public static final String[] PROJECTION_WITH_SUB_ID = new String[]{
            "_id",
            "body",
            "address",
            "subject",
            "sub_id"};

    private long smsId;

    /**
     * smsId must be set before reload, because query builds the row URI from it.
     */
    public SmsByIdCursor(long smsId) {
        super(false);
        this.smsId = smsId;
        reload();
    }

    @Override
    public Cursor query(String where, String... selectionArgs) {
        Context context = x.app().getApplicationContext();
        Uri uri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, smsId);
        // Both projections share the first four column positions, so the getters work with either
        // one.
        String[] projection = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 ? PROJECTION : PROJECTION_WITH_SUB_ID;
        Cursor cursor = context.getContentResolver().query(uri, projection, where, selectionArgs, "_id");
        if(x.isDebug()) {
            LogUtil.d(String.format("Load %s, data = %s", uri.toString(), StringUtils.cursorToString(cursor)));
        }
        return cursor;
    }

    public int getId() {
        return getInt(0);
    }

    public String getBody() {
        return getString(1);
    }

    public String getAddress() {
        return getString(2);
    }

    public String getSubject(){
        return getString(3);
    }

    /**
     * Returns -1 when the four-column projection was used, because column 4 then does not exist.
     */
    public int getSubId(){
        int count = getColumnCount();
        return count < 5 ? -1 : getInt(4);
    }

    private MmsSmsEntity entity;

    /**
     * Reads the first row. A body in the "$#VALVIRIO" format is parsed first; otherwise a subject
     * wrapped in braces is parsed as JSON. A failed parse resets entity to null, so the next call
     * tries again. A successful one is cached and returned without rereading.
     */
    public MmsSmsEntity parseEntity(){
        if(entity == null && moveToFirst()) {
            String body = getBody();
            if(MmsUtils.isValvirioMessage(body)) {
                entity = new MmsSmsEntity();
                return entity.fillObject(body) ? entity : (entity = null);
            } else {
                String subject = getSubject();
                if (!StringUtils.isEmpty(subject) && subject.startsWith("{") && subject.endsWith("}")) {
                    entity = new MmsSmsEntity();
                    return entity.fillByJson(subject) ? entity : (entity = null);
                }
            }
        }
        return entity;
    }
}
