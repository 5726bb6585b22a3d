package cn.com.valvirio.mms.database.dao;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.PushLogDto;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class PushLogDao extends DBHelper {

    /**
     * A new record gets the same instant as both create and update time.
     */
    public static void save(PushLogDto record) {
        long currentTime = System.currentTimeMillis();
        record.setUpdateTime(currentTime);
        record.setCreateTime(currentTime);
        saveBindId(record);
    }

    public static void update(PushLogDto pushLog) {
        pushLog.setUpdateTime(System.currentTimeMillis());
        DBHelper.update(pushLog);
    }

    public static PushLogDto getPushLog(String msgId) {
        return findById(PushLogDto.class, msgId);
    }

    /**
     * Pending logs for this phone: flag 0 with at most 20 errors. A log whose error_count goes
     * above 20 is no longer returned.
     */
    public static List<PushLogDto> findDownLoadPushLog(String phone) {
        WhereBuilder builder = WhereBuilder.b("flag", "=", (byte) 0);
        builder.and("phone", "=", phone);
        builder.and("error_count", "<=", 20);
        return findAll(PushLogDto.class, builder);
    }


}
