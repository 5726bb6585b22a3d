/*
 * Base for incoming packets: doDecode reads the client id and, when positive, a status code;
 * subclasses call it first, then read their fields with readString.
 */
package com.valvirio.vpush.message;

import com.alibaba.fastjson.annotation.JSONField;

import org.apache.mina.core.buffer.IoBuffer;

import com.valvirio.vpush.net.ByteUtils;

/**
 * A response message.
 */

public class ResponseMessage extends Message2 {

    private int code = 0;

    public ResponseMessage(byte optCode, int code) {
        super(optCode);
        this.code = code;
    }

    public ResponseMessage(byte optCode) {
        super(optCode);
    }

    public void doDecode(IoBuffer in) {
        int clientId = in.getInt();
        setClientId(clientId);
        // For a client id of 0 or less no code is read, so code keeps its constructor value, 0
        // unless given.
        if (clientId > 0) {
            code = in.getInt();
        }
    }

    protected String readString(IoBuffer in) {
        // The length prefix is an unsigned byte (0..255).
        int length = in.get() & 0xFF;
        byte[] reads = new byte[length];
        in.get(reads);
        return ByteUtils.toString(reads, "utf-8");
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * True when code is 0, and kept out of fastjson output.
     */
    @JSONField(serialize = false)
    public boolean isSuccess() {
        return code == 0;
    }
}
