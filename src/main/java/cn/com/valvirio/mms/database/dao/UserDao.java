/*
 * Stores accounts in the user table and picks the current one by recency. save stamps update_time
 * with the current time and the lookups sort newest first, so the last saved user wins. getUser
 * and findAccountUser also require an app_token that is neither null nor empty.
 */
package cn.com.valvirio.mms.database.dao;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.UserDto;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

/**
 *
 * describe：用户操作
 */
public class UserDao extends DBHelper {

    // get current user
    public static UserDto getUser() {
        WhereBuilder builder = WhereBuilder.b("app_token", "<>", null);
        builder.and("app_token", "<>", "");
        // Among users holding a token, returns the one saved most recently; for example, if A was
        // saved before B and both have tokens, B is returned.
        return findFirst(UserDto.class, builder, "update_time", true);
    }

    public static UserDto getUserByMobile(String mobile) {
        WhereBuilder builder = WhereBuilder.b("mobile", "=", mobile);
        return findFirst(UserDto.class, builder);
    }

    public static void save(UserDto user) {
        // This stamp is what makes the update_time ordering in the lookups follow the order of
        // saves.
        user.setUpdateTime(System.currentTimeMillis());
        saveOrUpdate(user);
    }

    //获取上一次登陆的用户
    public static UserDto getLastLoginUser() {
        // Ignores the token, so a user whose token has been cleared can still be returned.
        return findFirst(UserDto.class, null, "update_time", true);
    }

    /**
     * 查找所有的用户，根据登录时间由大到小
     *
     * @return
     */
    public static List<UserDto> findMobileUser() {
        return findAll(UserDto.class, null, "update_time", true);
    }

    /**
     * 查找存在app token的用户
     *
     * @return
     */
    public static List<UserDto> findAccountUser() {
        WhereBuilder builder = WhereBuilder.b("app_token", "<>", null);
        // Uses != where getUser uses <>, but both exclude empty tokens.
        builder.and("app_token", "!=", "");
        return findAll(UserDto.class, builder, "update_time", true);
    }
}
