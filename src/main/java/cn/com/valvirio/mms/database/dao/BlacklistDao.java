package cn.com.valvirio.mms.database.dao;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.BlacklistDto;

import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * describe：黑名单。A row's option is OPT_ADD while its add is not yet on the server, OPT_NOR once
 * it is, and OPT_DEL for a number taken off the blacklist.
 */
public class BlacklistDao extends DBHelper {

    public static boolean isBlackIsExist(String phone) {
        return count(BlacklistDto.class, WhereBuilder.b(BlacklistDto.COL_BLACK_PHONE, "=", phone)) > 0;
    }

    /**
     * True when the number is on the blacklist, whether or not the server knows it yet.
     */
    public static boolean isBlackContact(String mobile) {
        WhereBuilder builder = WhereBuilder.b(BlacklistDto.COL_BLACK_PHONE, "=", mobile);
        builder.and(BlacklistDto.COL_OPTION, "!=", BlacklistDto.OPT_DEL);
        return count(BlacklistDto.class, builder) > 0;
    }

    public static BlacklistDto getBlackPhoneById(String mobile) {
        return findFirst(BlacklistDto.class, WhereBuilder.b(BlacklistDto.COL_BLACK_PHONE, "=", mobile));
    }

    /**
     * The numbers shown in the blacklist, oldest first.
     */
    public static List<BlacklistDto> queryAll() {
        return findAll(BlacklistDto.class, WhereBuilder.b(BlacklistDto.COL_OPTION, "!=", BlacklistDto.OPT_DEL), "_id", false);
    }

    /**
     * The numbers added here that are still to be sent to the server.
     */
    public static List<BlacklistDto> getAddList() {
        return findAll(BlacklistDto.class, WhereBuilder.b(BlacklistDto.COL_OPTION, "=", BlacklistDto.OPT_ADD));
    }

    /**
     * Marks the number as known to the server.
     */
    public static void changeToNormal(String mobile) {
        update(BlacklistDto.class, WhereBuilder.b(BlacklistDto.COL_BLACK_PHONE, "=", mobile),
                new KeyValue(BlacklistDto.COL_OPTION, BlacklistDto.OPT_NOR));
    }

    public static void delByMobile(String mobile) {
        delete(BlacklistDto.class, WhereBuilder.b(BlacklistDto.COL_BLACK_PHONE, "=", mobile));
    }
}
