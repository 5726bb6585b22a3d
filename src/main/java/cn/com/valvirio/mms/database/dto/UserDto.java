/*
 * Stores the signed-in user's profile and settings in valvirio_user. These are the mobile,
 * account, nickname and avatar id, two separate tokens, a VMMS flag, byte switches for contact
 * sync and network sending, and an update time. The byte switches count as on only at the value 1.
 */
package cn.com.valvirio.mms.database.dto;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 用户信息表
 */
@Table(name = UserDto.TABLE_NAME, onCreated = "CREATE UNIQUE INDEX idx_mobile_unique ON valvirio_user(mobile)")
public class UserDto extends BaseDto {
    /**
     * onCreated adds a unique index on mobile, so a second row with the same mobile fails to
     * insert. The index SQL names valvirio_user literally and must change along with TABLE_NAME.
     */
    public static final String TABLE_NAME = "valvirio_user";

    /**
     * Only mobile, app_token and update_time have name constants. The other column names appear
     * only in their annotations, so renaming a column means editing the annotation itself.
     */
    public static final String COL_MOBILE = "mobile";
    public static final String COL_APPTOKEN = "app_token";
    /**
     * COL_UPDTIME and the literal "update_time" on updateTime name the same column, so the two
     * must be changed together.
     */
    public static final String COL_UPDTIME = "update_time";

    @Column(name = COL_MOBILE)
    private long mobile;

    @Column(name = "valvirio_account")
    private String valvirioAccount;

    @Column(name = "nickname")
    private String nickname;

    @Column(name = "avatar_id")
    private String avatarId;

    /**
     * valvirio_token and app_token are separate columns holding separate tokens.
     */
    @Column(name = "valvirio_token")
    private String valvirioToken;

    //APP登录秘钥
    @Column(name = COL_APPTOKEN)
    private String appToken;

    //通过VMMS收发
    @Column(name = "vmsg_flag")
    private boolean vmsgFlag;

    //是否同步通讯录 1启用
    @Column(name = "sync_flag")
    private byte syncFlag;

    //是否开启网络发送 1开启
    @Column(name = "asMmsSend")
    private byte asMmsSend;

    //用户信息更新时间
    @Column(name = "update_time")
    private long updateTime;

    /**
     * Only a stored value of exactly 1 counts as on. The default 0, or any other byte, reads as
     * off.
     */
    public boolean isAsMmsSendOn() {
        return asMmsSend == 1;
    }

    /**
     * As with asMmsSend, only the value 1 enables contact sync, and any other stored value leaves
     * it off.
     */
    public boolean isSyncOn() {
        return syncFlag == 1;
    }

    public long getMobile() {
        return mobile;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public String getValvirioAccount() {
        return valvirioAccount;
    }

    public void setValvirioAccount(String valvirioAccount) {
        this.valvirioAccount = valvirioAccount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public String getValvirioToken() {
        return valvirioToken;
    }

    public void setValvirioToken(String valvirioToken) {
        this.valvirioToken = valvirioToken;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public boolean isVmsgFlag() {
        return vmsgFlag;
    }

    public void setVmsgFlag(boolean vmsgFlag) {
        this.vmsgFlag = vmsgFlag;
    }

    public byte getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(byte syncFlag) {
        this.syncFlag = syncFlag;
    }

    public byte getAsMmsSend() {
        return asMmsSend;
    }

    public void setAsMmsSend(byte asMmsSend) {
        this.asMmsSend = asMmsSend;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
