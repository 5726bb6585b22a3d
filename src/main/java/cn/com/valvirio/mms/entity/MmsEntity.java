package cn.com.valvirio.mms.entity;

import java.io.Serializable;

/**
 * The shown part of a received MMS: subject, text content and one media file. fileType is 5 for
 * an image, 2 for audio, 7 for video and 4 for a vCard; 0 when no media part was read. fileSize is
 * the formatted size text. showType tells whether the part was stored as a file.
 */
public class MmsEntity implements Serializable {
    private String subject;
    private String content;
    private String filePath;
    private String fileName;
    private String fileSize;
    private byte fileType;
    private boolean showType;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public byte getFileType() {
        return fileType;
    }

    public void setFileType(byte fileType) {
        this.fileType = fileType;
    }

    public void setShowType(boolean showType) {
        this.showType = showType;
    }

    @Override
    public String toString() {
        return "MmsEntity{" +
                "subject='" + subject + '\'' +
                ", content='" + content + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", fileType=" + fileType +
                ", showType=" + showType +
                '}';
    }
}
