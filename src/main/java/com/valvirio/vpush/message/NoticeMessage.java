/*
 * Notice packet decoded after the base fields as an 8-byte notice id, a 4-byte type and a
 * length-prefixed UTF-8 data string.
 */
package com.valvirio.vpush.message;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A notice message.
 */

public class NoticeMessage extends ResponseMessage {

    public NoticeMessage(byte optCode) {
        super(optCode);
    }

    @Override
    public void doDecode(IoBuffer in) {
        // Base fields come first, so the client id and any code are consumed before noticeId.
        super.doDecode(in);
        noticeId = in.getLong();
        type = in.getInt();
        data = readString(in);
    }

    private long noticeId;

    public long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
