/*
 * Stores blocked messages as InterceptSmsDto rows, each saved as unread (read 0). The entity
 * variant keeps the entity's JSON in the subject. The plain variant leaves the subject empty.
 * Neither save checks for duplicates; callers can first use interceptSmsIsExist, which matches on
 * sender address and send time together.
 */
package cn.com.valvirio.mms.database.dao;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.InterceptSmsDto;
import cn.com.valvirio.mms.entity.MmsSmsEntity;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class InterceptDao extends DBHelper {

    public static List<InterceptSmsDto> getInterceptMms() {
        return findAll(InterceptSmsDto.class);
    }

    public static boolean saveIntercept(MmsSmsEntity entity) {
        InterceptSmsDto dto = new InterceptSmsDto();
        dto.setAddress(entity.getMobiles());
        dto.setDate(entity.getMsgSendTime());
        dto.setRead(0);
        dto.setBody(entity.getBody());
        // The subject holds the entity's full JSON form, while the body is also stored on its own.
        dto.setSubject(entity.toJSON());
        return save(dto);
    }

    public static boolean saveIntercept(String mobile, String body, long sendTime) {
        InterceptSmsDto dto = new InterceptSmsDto();
        dto.setAddress(mobile);
        dto.setDate(sendTime);
        dto.setRead(0);
        dto.setBody(body);
        dto.setSubject("");
        return save(dto);
    }

    public static boolean interceptSmsIsExist(String number, long sendTime) {
        // A duplicate is a row with the same address and the same date, both compared exactly.
        return count(InterceptSmsDto.class, WhereBuilder.b("address", "=", number).and("date", "=", sendTime)) > 0;
    }

    public static void delSmsById(int id) {
        delete(InterceptSmsDto.class, WhereBuilder.b("_id", "=", id));
    }

    public static boolean isExistById(int id) {
        return count(InterceptSmsDto.class, WhereBuilder.b("_id", "=", id)) > 0;
    }
}
