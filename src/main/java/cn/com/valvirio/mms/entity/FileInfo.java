/*
 * Describes one local file-system entry by name, path, parent path and a file flag, and picks its
 * list view type from that flag.
 */
package cn.com.valvirio.mms.entity;

import cn.com.valvirio.mms.core.ListItem;

/**
 * 本地文件的实体
 */
public class FileInfo extends ListItem {
    /**
     * The fields are public, so direct access and the accessors see the same values.
     */
    public String fileName;
    public String filePath;
    public String parentPath;
    public boolean isFile;

    /**
     * The parent accessors read and write parentPath; there is no separate parent-name field.
     */
    public void setParentName(String parentName) {
        this.parentPath = parentName;
    }
    public String getParentName() {
        return parentPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public String getFileName() {
        return fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public String getFilePath() {
        return filePath;
    }

    public void setIsFile(boolean isFile) {
        this.isFile = isFile;
    }
    public boolean isFile() {
        return isFile;
    }

    @Override
    public String toString() {
        return "\nFileInfo{" +
                "fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", parentPath='" + parentPath + '\'' +
                ", isFile=" + isFile +
                '}';
    }

    /**
     * Returns 102 when isFile is true and 101 otherwise, so a new instance, whose flag defaults to
     * false, reports 101.
     */
    @Override
    public int getViewType() {
        if(isFile)
            return 102;
        else
            return 101;
    }
}
