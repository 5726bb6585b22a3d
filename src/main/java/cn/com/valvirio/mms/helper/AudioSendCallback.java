/*
 * Handles the reply to a talkie audio send and only logs the outcome, with no effect on stored
 * data or the UI.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;

import com.google.protobuf.GeneratedMessage;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

final class AudioSendCallback implements ProtoMessageHandler {
    @Override
    public void handleResponse(ResponseWrapper responseWrapper) {
        if (responseWrapper.isSuccess()) {
            // Success is logged only in debug builds, but failures are always logged with the text
            // looked up for the result code.
            if (x.isDebug()) {
                LogUtil.d("Send talkie audio data success.");
            }
        } else {
            LogUtil.e("Send talkie audio data fail. msg = " + ErrorCodes.getMessage(responseWrapper.getResultCode()));
        }
    }

    /**
     * No reply body type is declared for this request, so this returns null.
     */
    @Override
    public Class<? extends GeneratedMessage> getMessageClass() {
        return null;
    }
}
