/*
 * Base for outgoing packets: encode writes the magic header and opt code, and each subclass calls
 * it before appending its own fields, using writeString for text.
 */
package com.valvirio.vpush.message;

import java.io.UnsupportedEncodingException;

import org.apache.mina.core.buffer.IoBuffer;

import com.valvirio.vpush.app.Constants;
import com.valvirio.vpush.net.ByteUtils;

/**
 * A request message.
 */

public class RequestMessage extends Message2 {

    public RequestMessage(byte optCode) {
        super(optCode);
    }

    public void encode(IoBuffer buf) throws UnsupportedEncodingException {
        buf.put(Constants.MAGIC_HEADER);
        buf.put(getOptCode());
        // Heartbeat packets (opt code 0) carry no client id.
        if (getOptCode() != 0) {
            buf.putInt(getClientId());
        }
    }

    protected void writeString(String text, IoBuffer buf) throws UnsupportedEncodingException {
        byte[] data = ByteUtils.toBytes(text, charset);
        int length = ByteUtils.lengthOf(data);
        // The one-byte prefix holds 0 to 255; 256 bytes throws before the data is written, though
        // earlier fields are already in buf.
        if (length < 256) {
            buf.put((byte) length);
        } else {
            throw new RuntimeException("Byte string length must be < 256.");
        }
        buf.put(data);
    }

    private int timeout = 15000;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
