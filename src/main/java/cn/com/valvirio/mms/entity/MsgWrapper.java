/*
 * A serializable holder for message content, its byte content type and, where they apply, a voice
 * duration string and a file path and name, with no logic of its own.
 */
package cn.com.valvirio.mms.entity;

import java.io.Serializable;

/**
 * 用来设置消息类型与内容的数据包装类
 */
public class MsgWrapper implements Serializable{
    private String msgContent;
    /**
     * Stored as a byte, the same width MmsSmsEntity.getContentType returns, and 0 until set.
     */
    private byte contentType;
    private String voiceLongTime;
    private String filePath;
    private String fileName;
    public MsgWrapper() {}
    public String getMsgContent() {
        return msgContent;
    }
    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }
    public byte getContentType() {
        return contentType;
    }
    public void setContentType(byte contentType) {
        this.contentType = contentType;
    }
    public String getVoiceLongTime() {
        return voiceLongTime;
    }
    public void setVoiceLongTime(String voiceLongTime) {
        this.voiceLongTime = voiceLongTime;
    }
    public String getFilePath() {
        return filePath;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
