package cn.com.valvirio.mms.database.dto;

import android.database.Cursor;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dao.InterceptDao;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 拦截短信实体类
 */
@Table(name = "intercept_sms")
public class InterceptSmsDto extends BaseDto {
    public static final String COL_ADDRESS = "address";
    public static final String COL_DATE = "date";
    public static final String COL_READ = "read";
    public static final String COL_BODY = "body";
    public static final String COL_SUBJECT = "subject";

    @Column(name = COL_ADDRESS) private String address;
    @Column(name = COL_DATE) private long date;
    @Column(name = COL_READ) private int read;       //0 未读 1 已读
    @Column(name = COL_BODY) private String body;
    /**
     * The intercepted message as JSON, or empty for a plain SMS.
     */
    @Column(name = COL_SUBJECT) private String subject;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public String toString() {
        return "InterceptSmsDto{" +
                "id=" + getId() +
                ", address='" + address + '\'' +
                ", date=" + date +
                ", read=" + read +
                ", body='" + body + '\'' +
                ", subject='" + subject + '\'' +
                '}';
    }

    /**
     * Reads the cursor's current row of the old interceptsms table (address, date, read, body,
     * subject) into the passed interceptSmsDto and saves it. A message already stored with the same
     * address and date is skipped.
     */
    public void transferInterceptSms(InterceptSmsDto interceptSmsDto, Cursor cursor) {
        String address = cursor.getString(cursor.getColumnIndex(COL_ADDRESS));
        long date = cursor.getLong(cursor.getColumnIndex(COL_DATE));
        if (!DBHelper.tableIsExist(InterceptSmsDto.class)) {
            DBHelper.createTableIfNotExist(InterceptSmsDto.class);
        }
        if (InterceptDao.interceptSmsIsExist(address, date)) {
            return;
        }
        interceptSmsDto.setAddress(address);
        interceptSmsDto.setDate(date);
        interceptSmsDto.setRead(cursor.getInt(cursor.getColumnIndex(COL_READ)));
        interceptSmsDto.setBody(cursor.getString(cursor.getColumnIndex(COL_BODY)));
        interceptSmsDto.setSubject(cursor.getString(cursor.getColumnIndex(COL_SUBJECT)));
        InterceptDao.save(interceptSmsDto);
    }
}
