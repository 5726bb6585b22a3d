/*
 * On success parses the "pList" string into event DTOs and posts them as event 400028, together
 * with the group type given at construction, so listeners know which group was refreshed; on
 * failure posts 400029 with no payload.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.database.dto.CircleEventDto;

import com.alibaba.fastjson.JSON;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

/**
 * 动态站内信刷新
 */
final class CircleEventRefreshCallback extends Action {

    final int groupType;

    CircleEventRefreshCallback(int groupType) {
        this.groupType = groupType;
    }

    @Override
    public void onResult(JsonResponse data) {
        if (data.isSuccess()) {
            EventSender.send(400028,
                    JSON.parseArray(data.getString("pList"), CircleEventDto.class),
                    groupType);
        } else {
            EventSender.send(400029);
        }
    }
}
