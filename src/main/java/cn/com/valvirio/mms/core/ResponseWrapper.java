package cn.com.valvirio.mms.core;

import android.support.v4.util.SimpleArrayMap;

import cn.com.valvirio.mms.entity.VMessage;

import com.google.protobuf.GeneratedMessage;

import java.lang.reflect.Method;

/**
 * A protobuf reply: the request code (0 when a message came back, -1 when none did) and the
 * message, whose result field tells success or the error.
 */
public class ResponseWrapper<T> {

    private final long code;
    private final T message;
    private SimpleArrayMap<String, String> extras;

    public ResponseWrapper(long code, T message) {
        this.code = code;
        this.message = message;
    }

    public long getCode() {
        return code;
    }

    public T getMessage() {
        return message;
    }

    /**
     * The message's result field; null when there is no message or it has no result.
     */
    public VMessage.Result parseResult() {
        if (message == null) {
            return null;
        }
        try {
            Method getResult = message.getClass().getMethod("getResult");
            return (VMessage.Result) getResult.invoke(message);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isSuccess() {
        return parseResult() == VMessage.Result.SUCCESS;
    }

    /**
     * The result's name (e.g. "ROOM_NOT_EXIST"), or the request code when no result came.
     */
    public String getResultCode() {
        VMessage.Result result = parseResult();
        return result == null ? String.valueOf(code) : result.name();
    }

    /**
     * The message's wire bytes; null when there is no message.
     */
    public byte[] getData() {
        return message instanceof GeneratedMessage ? ((GeneratedMessage) message).toByteArray() : null;
    }

    public void putExtra(String key, String value) {
        if (extras == null) {
            extras = new SimpleArrayMap<>(2);
        }
        extras.put(key, value);
    }

    public String getExtraString(String key) {
        return extras == null ? null : extras.get(key);
    }
}
