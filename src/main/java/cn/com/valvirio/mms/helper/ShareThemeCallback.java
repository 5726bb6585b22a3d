/*
 * Result callback for publishing a circle theme. On success it sends event 400090 with the
 * shareId. On failure it sends event 400091 with the original intent and the error code, and logs
 * the mapped message.
 */
package cn.com.valvirio.mms.helper;

import android.content.Intent;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.common.util.LogUtil;

final class ShareThemeCallback extends Action {

    final String shareId;
    final Intent intent;

    ShareThemeCallback(String shareId, Intent intent) {
        this.shareId = shareId;
        this.intent = intent;
    }

    @Override
    public void onResult(JsonResponse response) {
        if (response.isSuccess()) {
            EventSender.send(400090, shareId);
        } else {
        	String code = response.getCode();
        	// The intent is sent back with the error code so the receiver has the original publish
        	// data.
        	EventSender.send(400091, intent, code);
        	LogUtil.e("发表动态失败__主题发布失败(3) ,errorCode = " + response.getCode() + ", errorMsg = " + ErrorCodes.getMessage(response.getCode()));
        }

        // Sent whether the publish succeeded or failed, with false as its argument.
        EventSender.send(400120, false);

    }
}
