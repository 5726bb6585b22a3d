/*
 * Stores and queries blocked mobiles as InterceptMobileDto rows keyed by mobile and package name.
 */
package cn.com.valvirio.mms.database.dao;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.InterceptMobileDto;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class InterceptMobileDao extends DBHelper {

    public static List<InterceptMobileDto> findAllByMobile(String mobile) {
        return findAll(InterceptMobileDto.class, WhereBuilder.b("mobile", "=", mobile));
    }

    /**
     * A null mobiles array deletes every row for all packages. Otherwise only rows matching one of
     * the mobiles and the given pkg are removed.
     */
    public static boolean delByMobile(String[] mobiles, String pkg) {
        if (mobiles == null) {
            return delete(InterceptMobileDto.class);
        } else {
            return delete(InterceptMobileDto.class, WhereBuilder.b("mobile", "IN", mobiles).and("pkg_name", "=", pkg));
        }
    }

    public static InterceptMobileDto findFirstDto(String mobile, String pkg) {
        return findFirst(InterceptMobileDto.class, WhereBuilder.b("mobile", "=", mobile).and("pkg_name", "=", pkg));
    }

}
