/*
 * Posts event 400002 with the circles parsed from "pList" when the request succeeds. A failed
 * request still posts the event, with an empty list instead of null.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.database.dto.CircleListDto;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

/**
 * 刷新圈子列表
 */
final class CircleListRefreshCallback extends Action {

    @Override
    public void onResult(JsonResponse data) {
        List<CircleListDto> list = new ArrayList<>();
        if (data.isSuccess()) {
            list = JSON.parseArray(data.getString("pList"), CircleListDto.class);
        }
        EventSender.send(400002, list);
    }
}
