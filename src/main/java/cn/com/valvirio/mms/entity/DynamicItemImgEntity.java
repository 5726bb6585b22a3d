package cn.com.valvirio.mms.entity;

/**
 * One image of a circle event, stored as JSON in the event's img_list column: the small image
 * (url or local path) and the file id.
 */
public class DynamicItemImgEntity {
    private String smallImg;
    private String fileId;

    public String getSmallImg() { return smallImg; }

    public void setSmallImg(String smallImg) { this.smallImg = smallImg; }

    public String getFileId() { return fileId; }

    public void setFileId(String fileId) { this.fileId = fileId; }
}
