/*
 * On success parses the response's "pList" string into big-image detail DTOs and posts them as
 * event 400040; on failure posts 400041 with the raw response so listeners can inspect it.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.database.dto.CircleBigImgDetailDto;

import com.alibaba.fastjson.JSON;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

/**
 * 大图列表
 */

final class CircleBigImgListCallback extends Action{

    @Override
    public void onResult(JsonResponse data) {
        if (data.isSuccess()){
            EventSender.send(400040,
                    JSON.parseArray(data.getString("pList"), CircleBigImgDetailDto.class));
        }else {
            EventSender.send(400041, data);
        }
    }
}
