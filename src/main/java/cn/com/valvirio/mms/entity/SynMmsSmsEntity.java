/*
 * Message record that travels as a Parcelable. writeToParcel writes the twelve fields in a fixed
 * order, and the package-private Parcel constructor, reached through the CREATOR instance of
 * SynMmsSmsEntityCreator, reads them back in exactly that order. The two sequences must stay
 * aligned field by field and type by type: adding, removing or reordering a field on only one side
 * shifts every later read and yields wrong values. msgType is kept as a string even though its
 * setter takes an int.
 */
package cn.com.valvirio.mms.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SynMmsSmsEntity implements Parcelable {


    /**
     * msgId : 消息编号
     * otherSideNumber : 对方用户手机号
     * msgSendTime : 消息发送时间
     * fileSize : 文件大小
     * fileName : 文件名称
     * voiceTimeLength : 语音消息的时长
     */

    public static final Creator<SynMmsSmsEntity> CREATOR = new SynMmsSmsEntityCreator();
    private String msgId;
    private String operCode;
    private List<String> otherSideNumber;
    private String msgContent;
    private long msgSendTime;
    /**
     * Status and content type are single bytes in the parcel, written with writeByte and read with
     * readByte.
     */
    private byte msgStatus;
    private byte contentType;
    private String msgType;
    private long fileSize;
    private String fileName;
    private int voiceTimeLength;
    private String smallCompressedId;


    public SynMmsSmsEntity() {
    }

    /**
     * Read order is msgId, operCode, recipients, content, send time, status, msgType, contentType,
     * file size, file name, voice length and small compressed id, mirroring writeToParcel line for
     * line.
     */
    SynMmsSmsEntity(Parcel dest) {
        msgId = dest.readString();
        operCode = dest.readString();
        // A list written as null by writeStringList comes back as null here, and an empty list
        // comes back empty.
        otherSideNumber = dest.createStringArrayList();
        msgContent = dest.readString();
        msgSendTime = dest.readLong();
        msgStatus = dest.readByte();
        msgType = dest.readString();
        contentType = dest.readByte();
        fileSize = dest.readLong();
        fileName = dest.readString();
        voiceTimeLength = dest.readInt();
        smallCompressedId = dest.readString();
    }


    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getOperCode() {
        return operCode;
    }

    public void setOperCode(String operCode) {
        this.operCode = operCode;
    }

    public List<String> getOtherSideNumber() {
        return otherSideNumber;
    }

    public void setOtherSideNumber(List<String> otherSideNumber) {
        this.otherSideNumber = otherSideNumber;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public long getMsgSendTime() {
        return msgSendTime;
    }

    public void setMsgSendTime(long msgSendTime) {
        this.msgSendTime = msgSendTime;
    }

    public byte getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(byte msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getMsgType() {
        return msgType;
    }

    /**
     * The int is stored as its decimal text, so setMsgType(-1) stores "-1". getMsgType returns
     * that text, and there is no string setter.
     */
    public void setMsgType(int msgType) {
        this.msgType = String.valueOf(msgType);
    }

    public byte getContentType() {
        return contentType;
    }

    public void setContentType(byte contentType) {
        this.contentType = contentType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getVoiceTimeLength() {
        return voiceTimeLength;
    }

    public void setVoiceTimeLength(int voiceTimeLength) {
        this.voiceTimeLength = voiceTimeLength;
    }

    public String getSmallCompressedId() {
        return smallCompressedId;
    }

    public void setSmallCompressedId(String smallCompressedId) {
        this.smallCompressedId = smallCompressedId;
    }


    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(operCode);
        // Must stay paired with createStringArrayList in the constructor.
        dest.writeStringList(otherSideNumber);
        dest.writeString(msgContent);
        dest.writeLong(msgSendTime);
        dest.writeByte(msgStatus);
        // msgType goes out as a string before contentType as a byte, matching the read side.
        dest.writeString(msgType);
        dest.writeByte(contentType);
        dest.writeLong(fileSize);
        dest.writeString(fileName);
        dest.writeInt(voiceTimeLength);
        dest.writeString(smallCompressedId);
    }


    /**
     * Bytes are printed as decimal numbers inside quotes, for example msgStatus='1'.
     */
    @Override
    public String toString() {
        return "SynMmsSmsEntity{" +
                "msgId='" + msgId + '\'' +
                ", operCode='" + operCode + '\'' +
                ", otherSideNumber=" + otherSideNumber +
                ", msgContent='" + msgContent + '\'' +
                ", msgSendTime=" + msgSendTime +
                ", msgStatus='" + msgStatus + '\'' +
                ", msgType='" + msgType + '\'' +
                ", contentType='" + contentType + '\'' +
                ", fileSize=" + fileSize +
                ", fileName='" + fileName + '\'' +
                ", voiceTimeLength=" + voiceTimeLength +
                ", smallCompressedId='" + smallCompressedId + '\'' +
                '}';
    }
}
