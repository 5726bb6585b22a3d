/*
 * Saves a circle from a successful response into the local circle table, but only when no row with
 * its groupId exists yet, and it posts no event. Each field is copied from a response key of the
 * same name, except the update time, view type and owner mobile, which are set locally.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.database.dao.CircleListDao;
import cn.com.valvirio.mms.database.dto.CircleListDto;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.DateUtils;

/**
 * 只负责保存，不关心消息
 */
final class CircleListSaveCallback extends Action{

    @Override
    public void onResult(JsonResponse data) {
        // Saved once: the circle list's refresh may have stored the circle meanwhile.
        if (data.isSuccess() && !CircleListDao.getCircleIsExist(data.getString("groupId"))) {

            CircleListDto dto = new CircleListDto();
            dto.setGroupId(data.getString("groupId"));
            dto.setName(data.getString("name"));
            dto.setDate(data.getString("date"));
            dto.setMobile(data.getString("mobile"));
            dto.setPic(data.getString("pic"));
            dto.setStatus(data.getString("status"));
            // The update time is the device's current time, not a value from the response.
            dto.setUpdateTime(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
            dto.setViewType(4);
            dto.setIsOpen(null);
            dto.setIsPush(null);
            dto.setLocalMobile(UserSession.getMobileString());

            CircleListDao.save(dto);
        }
    }
}
