/*
 * On success parses the "pList" string into event DTOs and posts them as event 400023, together
 * with the event type fixed at construction, so listeners receive the type the request was made
 * for; on failure posts 400024 with no data.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.database.dto.CircleEventDto;

import com.alibaba.fastjson.JSON;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

/**
 * 动态站内信获取
 */
final class CircleEventListCallback extends Action {

    final int eventType;

    CircleEventListCallback(int eventType) {
        this.eventType = eventType;
    }

    @Override
    public void onResult(JsonResponse data) {
        if (data.isSuccess()) {
            EventSender.send(400023,
                    JSON.parseArray(data.getString("pList"), CircleEventDto.class),
                    eventType);
        } else {
            EventSender.send(400024);
        }
    }
}
