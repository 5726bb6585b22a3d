/*
 * Sends every response, whatever its result, to the listener's onFailed. The call is handed to
 * x.task().autoPost, so it runs on the main thread.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.interfaces.ResultListener;

import com.google.protobuf.GeneratedMessage;

import org.xutils.x;

final class ErrorForwardCallback implements ProtoMessageHandler {
    final ResultListener listener;

    ErrorForwardCallback(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleResponse(final ResponseWrapper responseWrapper) {
        // The wrapper is final so the posted Runnable can use it after handleResponse has
        // returned.
        x.task().autoPost(new Runnable() {
            @Override
            public void run() {
                // A null listener is allowed; the response is then dropped.
                if (listener != null) {
                    listener.onFailed(responseWrapper);
                }
            }
        });
    }

    /**
     * Declares VMessage.Room as the reply type, even though the body is only passed on and never
     * read here.
     */
    @Override
    public Class<? extends GeneratedMessage> getMessageClass() {
        return VMessage.Room.class;
    }
}
