/*
 * Reads sms rows from the Telephony provider and converts each one into an MmsSmsEntity for the
 * message list. Both constructors call reload, so rows are fetched as soon as the object is built.
 * toEntity picks a parse path in order: a "$#VALVIRIO" body, then a JSON subject, then plain text.
 * It returns null for rows that must not be shown. The service_center column doubles as the
 * message id used by toEntity and matchesMsgId.
 */
package cn.com.valvirio.mms.cursor;

import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;
import android.text.TextUtils;

import cn.com.valvirio.mms.core.CursorWrapper;
import cn.com.valvirio.mms.database.dto.SmsSynDto;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.VMessageHelper;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * desc : 独立的sms查询器
 */
public class SmsCursor extends CursorWrapper {

    /**
     * The getters read these columns by index, so the order here must stay fixed.
     */
    public static final String[] PROJECTION = new String[]{
            "_id",
            "body",
            "address",
            "date",
            "status",
            "type",
            "service_center",
            "subject"};

    private long smsId;

    private String queryAddress;

    public SmsCursor(long smsId, String queryAddress) {
        super(false);
        this.smsId = smsId;
        this.queryAddress = queryAddress;
        reload();
    }

    public SmsCursor(){
        super(Boolean.FALSE);
        this.reload();
    }


    @Override
    public Cursor query(String where, String... selectionArgs) {
        Context context = x.app().getApplicationContext();
        // The selection is fixed. Type 3 is Telephony's draft type, and status < 1 keeps
        // STATUS_NONE (-1) and STATUS_COMPLETE (0) rows.
        return context.getContentResolver().query(
                Telephony.Sms.CONTENT_URI,
                PROJECTION,
                " type != 3 AND status < 1 ", // 草稿消息目前不标记，也不处理
                selectionArgs,
                "_id");
    }

    public long getId() {
        return getLong(0);
    }

    public String getBody() {
        return getString(1);
    }

    public String getAddress() {
        return getString(2);
    }

    public long getDate() {
        return getLong(3);
    }

    public int getStatus() {
        return getInt(4);
    }

    public int getType() {
        return getInt(5);
    }

    /**
     * A missing value, or one shorter than 20 characters, is replaced by a new random MD5 on every
     * call. Two calls on the same row can then return different ids, and matchesMsgId will not
     * match such a row.
     */
    public String getServiceCenter() {
        String res = getString(6);
        if(TextUtils.isEmpty(res) || res.length() < 20){ // 无有效标识时生成新的
            return VMessageHelper.newRandomMd5();
        }
        return res;
    }

    public String getSubject() {
        return getString(7);
    }

    private MmsSmsEntity entity;

    /**
     * Same body-then-subject order as SmsByIdCursor.parseEntity. The first row is read, and a
     * failed parse leaves entity null so a later call retries.
     */
    public MmsSmsEntity parseEntity(){
        if(entity == null && moveToFirst()) {
            String body = getBody();
            if(MmsUtils.isValvirioMessage(body)) {
                entity = new MmsSmsEntity();
                if (!entity.fillObject(body)) {
                    entity = null;
                }
                return entity;
            } else {
                String subject = getSubject();
                if (!StringUtils.isEmpty(subject) && subject.startsWith("{") && subject.endsWith("}")) {
                    entity = new MmsSmsEntity();
                    if (!entity.fillByJson(subject)) {
                        entity = null;
                    }
                    return entity;
                }
            }
        }
        return entity;
    }

    /**
     * 转换成 MmsSmsCursor 可处理的实体对象
     * @return 若是非指定格式的文本，则会包装为普通文本消息；无需展示的消息返回 null
     */
    public MmsSmsEntity toEntity(boolean keepBusi) {
        // Id, send time, message id and address are set before parsing, so every returned entity
        // carries them whichever branch fills the content.
        MmsSmsEntity result = new MmsSmsEntity();
        result.setSmsId(this.getId());
        result.setMsgSendTime(this.getDate());
        result.setMsgId(this.getServiceCenter());
        result.addMobile(this.getAddress());

        String body = getBody();
        String subject = getSubject();
        if(MmsUtils.isValvirioMessage(body)) {
            if(!result.fillObject(body) || TextUtils.isEmpty(result.getMsgContent())){
                return null;
            }
            // Without keepBusi, parsed bodies with msgType 3 are dropped.
            if (!keepBusi && 3 == result.getMsgType()) {
                return null;
            }
            // Only this branch uses the row's type, so sent rows still at STATUS_NONE count as
            // complete.
            result.setMsgStatus(toMsgStatusWithType(this.getType(), this.getStatus()));
        } else if(!StringUtils.isEmpty(subject) && subject.startsWith("{") && subject.endsWith("}")){
            if(!result.fillByJson(subject) || TextUtils.isEmpty(result.getMsgContent())){
                return null;
            }
            int msgType = result.getMsgType();
            // && binds tighter than ||, so this reads as (msgType 3, or msgType 1 with contentType
            // other than 1) and the entity's type is 2. Only those rows are dropped without
            // keepBusi or given a status from the row.
            if ((msgType == 3 || msgType == 1 && result.getContentType() != 1) && result.getType() == 2) {
                if(!keepBusi) return null;
                result.setMsgStatus(toMsgStatus(this.getStatus()));
                LogUtil.i("===========setMsgStatus"+result.getMsgStatus());
            }
        } else { // 普通短信转化
            if (body == null) {
                return null;
            }
            result.setMsgContent(body);
            result.setContentType((byte) 1);
            result.setMsgType((byte) 1);
            result.setMsgStatus(toMsgStatus(this.getStatus()));
            LogUtil.i("===========setMsgStatus"+result.getMsgStatus());
        }

        // This check runs after every branch. Rows whose content holds either marker are hidden
        // even when parsing succeeded.
        if(result.getMsgContent().contains("iVALVIRIO_MOBILEISACTIVETO") || result.getMsgContent().contains("iVALVIRIO_MOBILE_VCODE")) {
            return null; // 不在消息列表内显示的消息
        }
        return result;
    }

    public boolean matchesMsgId(SmsSynDto target) {
        return target.getMsgId().equals(getServiceCenter());
    }

    /**
     * STATUS_PENDING maps to 7, STATUS_FAILED to 3, STATUS_NONE to 2, and anything else, such as
     * STATUS_COMPLETE, to 1.
     */
    private static byte toMsgStatus(int rowStatus){
        switch (rowStatus) {
            case Telephony.Sms.STATUS_PENDING:
                return 7;
            case Telephony.Sms.STATUS_FAILED:
                return 3;
            case Telephony.Sms.STATUS_NONE:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Example: a sent row (MESSAGE_TYPE_SENT) with status STATUS_NONE is rewritten to
     * STATUS_COMPLETE and falls to the default, giving 1 instead of 2.
     */
    private static byte toMsgStatusWithType(int type, int rowStatus){
        if(type == Telephony.Sms.MESSAGE_TYPE_SENT && rowStatus == Telephony.Sms.STATUS_NONE){
            rowStatus = Telephony.Sms.STATUS_COMPLETE;
        }
        switch (rowStatus) {
            case Telephony.Sms.STATUS_PENDING:
                return 7;
            case Telephony.Sms.STATUS_FAILED:
                return 3;
            case Telephony.Sms.STATUS_NONE:
                return 2;
            default:
                return 1;
        }
    }
}
