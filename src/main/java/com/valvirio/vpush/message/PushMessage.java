/*
 * Push packet decoded after the base fields into ids, routing codes, a device id, extra data and a
 * one-byte pushOs; only pushOs has a setter.
 */
package com.valvirio.vpush.message;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A push message.
 */

public class PushMessage extends ResponseMessage {

    public PushMessage(byte optCode) {
        super(optCode);
    }

    @Override
    public void doDecode(IoBuffer in) {
        super.doDecode(in);
        // Reads are positional and follow this exact order; with both strings empty the body after
        // the base fields is 8+1+1+8+4+4+4+1+1 = 32 bytes.
        pushId = in.getLong();
        spaceId = in.get();
        deviceId = readString(in);
        mobile = in.getLong();
        appCode = in.getInt();
        modCode = in.getInt();
        funCode = in.getInt();
        extData = readString(in);
        pushOs = in.get();
    }

    private long pushId;

    public long getPushId() {
        return pushId;
    }

    private byte spaceId;

    public byte getSpaceId() {
        return spaceId;
    }

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    private long mobile;

    public long getMobile() {
        return mobile;
    }

    private int appCode;

    public int getAppCode() {
        return appCode;
    }

    private int modCode;

    public int getModCode() {
        return modCode;
    }

    private int funCode;

    public int getFunCode() {
        return funCode;
    }

    private String extData;

    public String getExtData() {
        return extData;
    }

    private byte pushOs;

    public byte getPushOs() {
        return pushOs;
    }

    public void setPushOs(byte pushOs) {
        this.pushOs = pushOs;
    }
}
