/*
 * Stores one received push message as a Room row in the push_message_log table and turns it back
 * into Intent extras. A row is built from a PushMessage, which fills the routing and payload
 * fields. The account and receipt flag are set separately through setters, and fillIntent copies
 * the stored values onto an Intent for delivery.
 */
package com.valvirio.vpush.database.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.valvirio.vpush.message.PushMessage;

@Entity(tableName = PushMsgEntity.TABLE_NAME)
public class PushMsgEntity {

    /**
     * The table and column name constants feed the annotations below, so these names are declared
     * once. space_id, module_code, function_code and ext_data are written inline instead.
     */
    public static final String TABLE_NAME = "push_message_log";
    public static final String COLUMN_PUSH_ID = "push_id";
    public static final String COLUMN_APP_CODE = "app_code";
    public static final String COLUMN_IS_RECEIPTED = "is_receipted";
    public static final String COLUMN_MOBILE = "mobile";
    public static final String COLUMN_ACCOUNT = "account";
    public static final String COLUMN_PUSH_OS = "push_os";

    /**
     * Stays false until setReceipted is called, since neither constructor sets it.
     */
    @ColumnInfo(name = COLUMN_IS_RECEIPTED)
    private boolean isReceipted;
    @ColumnInfo(name = COLUMN_ACCOUNT)
    private String account;
    /**
     * pushId is the key, so the table holds at most one row per push id. It is not generated and
     * comes from the message.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = COLUMN_PUSH_ID)
    private long pushId;
    @ColumnInfo(name = "space_id")
    private byte spaceId;
    @ColumnInfo(name = COLUMN_MOBILE)
    private long mobile;
    @ColumnInfo(name = COLUMN_APP_CODE)
    private int appCode;
    @ColumnInfo(name = "module_code")
    private int modCode;
    @ColumnInfo(name = "function_code")
    private int funCode;
    @ColumnInfo(name = "ext_data")
    private String extData;
    @ColumnInfo(name = COLUMN_PUSH_OS)
    private int pushOs;


    /**
     * Room can create rows through this no-argument constructor and the setters.
     */
    public PushMsgEntity() {
    }

    /**
     * Copies every message field except account and isReceipted, which keep null and false until
     * their setters run.
     */
    public PushMsgEntity(PushMessage msg) {
        this.pushId = msg.getPushId();
        this.spaceId = msg.getSpaceId();
        this.mobile = msg.getMobile();
        this.appCode = msg.getAppCode();
        this.modCode = msg.getModCode();
        this.funCode = msg.getFunCode();
        this.extData = msg.getExtData();
        this.pushOs = msg.getPushOs();
    }

    /**
     * Puts eight extras under fixed keys; appCode and the raw pushOs are not among them. isVPush
     * is derived from pushOs: 0 or 1 gives true, 2 gives false.
     */
    public void fillIntent(Intent intent) {
        intent.putExtra("pushId", pushId);
        intent.putExtra("spaceId", spaceId);
        intent.putExtra("mobile", mobile);
        intent.putExtra("modCode", modCode);
        intent.putExtra("funCode", funCode);
        intent.putExtra("data", extData);
        intent.putExtra("account", account);
        intent.putExtra("isVPush", pushOs <= 1);
    }

    public long getPushId() {
        return pushId;
    }

    public void setPushId(long pushId) {
        this.pushId = pushId;
    }

    public byte getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(byte spaceId) {
        this.spaceId = spaceId;
    }

    public long getMobile() {
        return mobile;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public int getAppCode() {
        return appCode;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public int getModCode() {
        return modCode;
    }

    public void setModCode(int modCode) {
        this.modCode = modCode;
    }

    public int getFunCode() {
        return funCode;
    }

    public void setFunCode(int funCode) {
        this.funCode = funCode;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public boolean isReceipted() {
        return isReceipted;
    }

    public void setReceipted(boolean receipted) {
        isReceipted = receipted;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getPushOs() {
        return pushOs;
    }

    public void setPushOs(int pushOs) {
        this.pushOs = pushOs;
    }

    @Override
    public String toString() {
        // pushOs is left out of this text.
        return "PushMsgEntity{" +
                "pushId=" + pushId +
                ", spaceId=" + spaceId +
                ", mobile=" + mobile +
                ", appCode=" + appCode +
                ", modCode=" + modCode +
                ", funCode=" + funCode +
                ", extData='" + extData + '\'' +
                ", isReceipted=" + isReceipted +
                ", account='" + account + '\'' +
                '}';
    }
}
