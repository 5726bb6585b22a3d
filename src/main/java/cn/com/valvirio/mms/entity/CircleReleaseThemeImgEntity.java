/*
 * Carries one directory id string through a plain getter and setter.
 */
package cn.com.valvirio.mms.entity;

public class CircleReleaseThemeImgEntity {
    private String directoryId;

    public String getDirectoryId() { return directoryId; }

    public void setDirectoryId(String directoryId) { this.directoryId = directoryId; }
}
