/*
 * Register request with opt code 1; encode appends a fixed-order body after the common header,
 * using values filled in through the setters beforehand.
 */
package com.valvirio.vpush.message;

import java.io.UnsupportedEncodingException;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A register message.
 */

public class RegisterMessage extends RequestMessage {

    public RegisterMessage() {
        super((byte) 1);
    }

    @Override
    public void encode(IoBuffer buf) throws UnsupportedEncodingException {
        super.encode(buf);
        // Body order: a constant 1, netType, a constant 0, spaceId, length-prefixed deviceId,
        // 8-byte phone, length-prefixed token, 4-byte appCode; e.g. a 16-byte deviceId and 32-byte
        // token give 4 + 17 + 8 + 33 + 4 = 66 bytes.
        buf.put((byte)1);
        buf.put(netType);
        buf.put((byte)0);
        buf.put(spaceId);
        // deviceId and valvirioToken each must encode to at most 255 bytes, or encode throws.
        writeString(deviceId, buf);
        buf.putLong(phone);
        writeString(valvirioToken, buf);
        buf.putInt(appCode);
    }

    private byte netType;

    public byte getNetType() {
        return netType;
    }

    public void setNetType(byte netType) {
        this.netType = netType;
    }

    private byte spaceId;

    public byte getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(byte spaceId) {
        this.spaceId = spaceId;
    }

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    private long phone;

    public long getPhone() {
        return phone;
    }

    public void setPhone(long phone) {
        this.phone = phone;
    }

    private String valvirioToken;

    public String getValvirioToken() {
        return valvirioToken;
    }

    public void setValvirioToken(String valvirioToken) {
        this.valvirioToken = valvirioToken;
    }

    private int appCode;

    public int getAppCode() {
        return appCode;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    private byte pushSwitch;

    public byte getPushSwitch() {
        return pushSwitch;
    }

    public void setPushSwitch(byte pushSwitch) {
        this.pushSwitch = pushSwitch;
    }
}
