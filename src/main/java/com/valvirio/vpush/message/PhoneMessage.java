/*
 * Request with opt code 3 and client id fixed at Integer.MAX_VALUE; after the common header its
 * body is the mobile number as an 8-byte long.
 */
package com.valvirio.vpush.message;

import java.io.UnsupportedEncodingException;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A phone changed message.
 */

public class PhoneMessage extends RequestMessage {

    private long mobile;

    public PhoneMessage(long phone) {
        super((byte) 3);
        mobile = phone;
        super.setClientId(Integer.MAX_VALUE);
    }

    @Override
    public void encode(IoBuffer buf) throws UnsupportedEncodingException {
        super.encode(buf);
        buf.putLong(mobile);
    }
}
