package cn.com.valvirio.mms.core;

import com.google.protobuf.GeneratedMessage;

/**
 * Receives the reply of a protobuf request (RequestHelper.requestAsync); getMessageClass names
 * the reply type.
 */
public interface ProtoMessageHandler<T extends GeneratedMessage> {

    void handleResponse(ResponseWrapper<T> response);

    Class<T> getMessageClass();
}
