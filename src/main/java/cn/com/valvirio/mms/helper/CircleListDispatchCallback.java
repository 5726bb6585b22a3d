/*
 * Posts event 400001 with both the parsed circle list and the raw response, whether the request
 * succeeded or not. On failure the list is empty, and the response is still there for listeners to
 * read.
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
 * 圈子列表接口调度
 */
final class CircleListDispatchCallback extends Action {

    @Override
    public void onResult(JsonResponse data) {
        List<CircleListDto> list = new ArrayList<>();
        if (data.isSuccess()) {
            list = JSON.parseArray(data.getString("pList"), CircleListDto.class);
        }
        EventSender.send(400001, list, data);
    }
}
