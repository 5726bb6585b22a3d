/*
 * Common state of every packet: the opt code, fixed at construction, and a client id set later;
 * charset is the encoding RequestMessage.writeString uses.
 */
package com.valvirio.vpush.message;

import com.valvirio.vpush.app.AttributeStore;

/**
 * General message class. It includes message type, client id.
 */

public class Message2 extends AttributeStore {

    static final String charset = "utf-8";

    public Message2(byte optCode) {
        this.optCode = optCode;
    }

    private byte optCode;
    public byte getOptCode() {
        return optCode;
    }

    private int clientId;

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }
}
