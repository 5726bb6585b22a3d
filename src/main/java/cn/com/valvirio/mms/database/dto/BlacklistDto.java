/*
 * Maps one row of the xUtils table "blacklist": a contact name, a phone number and an option code
 * for the blacklist action the row records. transferBlacklist copies a cursor row with NAME and
 * PHONE columns into a given instance. It creates the table first when it is missing and skips
 * phones that BlacklistDao already reports as present. Otherwise it saves the row through
 * BlacklistDao.
 */
package cn.com.valvirio.mms.database.dto;

import android.database.Cursor;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dao.BlacklistDao;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** 黑名单实体类
 */
@Table(name = "blacklist")
public class BlacklistDto extends BaseDto implements Serializable {
    public static final String COL_BLACK_NAME = "black_name";
    public static final String COL_BLACK_PHONE = "black_phone";
    public static final String COL_OPTION = "black_option";
    /**
     * These are three distinct codes for the black_option column; a new instance holds 0, which
     * matches none of them until setOption is called.
     */
    public static final int OPT_ADD = 1;//加入黑名单
    public static final int OPT_DEL = 2;//从黑名单删除
    public static final int OPT_NOR = 3;//黑名单用户变成普通用户

    @Column(name = COL_BLACK_NAME) private String blackName;
    @Column(name = COL_BLACK_PHONE) private String blackPhone;
    @Column(name = COL_OPTION) private int option;              //标记当前记录对应的操作

    @Override
    public int getViewType() {
        return 0;
    }

    public String getBlackName() {
        return blackName;
    }

    public void setBlackName(String blackName) {
        this.blackName = blackName;
    }

    public String getBlackPhone() {
        return blackPhone;
    }

    public void setBlackPhone(String blackPhone) {
        this.blackPhone = blackPhone;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    @Override
    public String toString() {
        return "BlacklistDto{" +
                "blackName='" + blackName + '\'' +
                ", blackPhone='" + blackPhone + '\'' +
                ", option=" + option +
                '}';
    }

    /**
     * Reads the cursor's current row, so the cursor must already be positioned there, and fills
     * the passed instance rather than this one. The table check runs before the existence query so
     * the lookup has a table to read. A known phone returns with the instance untouched; otherwise
     * the row is saved with OPT_ADD.
     */
    public void transferBlacklist(BlacklistDto blacklistDto, Cursor cursor){
        String name = cursor.getString(cursor.getColumnIndex("NAME"));
        String phone = cursor.getString(cursor.getColumnIndex("PHONE"));
        if (!DBHelper.tableIsExist(BlacklistDto.class)){
            DBHelper.createTableIfNotExist(BlacklistDto.class);
        }
        if (BlacklistDao.isBlackIsExist(phone)){
            //本地库已存在记录就不进行添加
            return;
        }
        blacklistDto.setBlackName(name);
        blacklistDto.setBlackPhone(phone);
        blacklistDto.setOption(OPT_ADD);
        BlacklistDao.saveOrUpdate(blacklistDto);
    }
}
