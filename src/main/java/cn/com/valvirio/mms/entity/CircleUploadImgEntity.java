package cn.com.valvirio.mms.entity;

/**
 * An image of a circle post queued for a second upload: its file name, local path and upload source.
 */
public class CircleUploadImgEntity {
    private String fileName;
    private String filePath;
    private String fileSource;

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public String getFilePath() { return filePath; }

    public void setFilePath(String filePath) { this.filePath = filePath; }

    public String getFileSource() { return fileSource; }

    public void setFileSource(String fileSource) { this.fileSource = fileSource; }
}
