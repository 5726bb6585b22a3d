package cn.com.valvirio.mms.database.dto;

import android.database.Cursor;
import android.text.TextUtils;

import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.StringUtils;

import java.io.Serializable;
import java.util.Objects;

import org.xutils.common.util.LogUtil;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.table.ColumnEntity;
import org.xutils.db.table.TableEntity;

/**
 * 群聊消息实体
 */
@Table(name = "group_msg")
public class ChatMsgDto extends ListItem implements Serializable {

    public static final String COL_ID = "_id";
    public static final String COL_ROOM_ID = "room_id";
    public static final String COL_SENDER = "sender";
    public static final String COL_SEND_TIME = "send_time";
    public static final String COL_CONTENT = "content";
    public static final String COL_TYPE = "type";
    public static final String COL_STATUS = "status";
    public static final String COL_IS_READ = "is_read";
    public static final String COL_AUDIO_READ = "audio_read";
    public static final String COL_FILE_NAME = "file_name";
    public static final String COL_FILE_PATH = "file_path";
    public static final String COL_FILE_SIZE = "file_size";
    public static final String COL_FILE_SOURCE = "file_source";
    public static final String COL_COMPRESS_IMG_ID = "compress_img_id";
    public static final String COL_MEDIUM_IMG_FILE_ID = "medium_img_file_id";
    public static final String COL_IMG_FILE_TYPE = "img_file_type";
    public static final String COL_VOICE_TIME_LENGTH = "voice_time_length";

    /**
     * Values of type: 1 text, 2 audio, 3 file, 4 vCard, 5 image, 127 a tip line.
     */
    public static final byte TYPE_TIP = 127;

    /**
     * The client message id (cmid), the same on every device, so a message received twice is one
     * row.
     */
    @Column(name = COL_ID, isId = true, autoGen = false) private String id;
    @Column(name = COL_ROOM_ID) private long roomId;
    @Column(name = COL_SENDER) private long sender;
    @Column(name = COL_SEND_TIME) private long sendTime;
    /**
     * The text of a text or tip message, the file id of a media message.
     */
    @Column(name = COL_CONTENT) private String content;
    @Column(name = COL_TYPE) private byte type;
    /**
     * 1 sent, 2 received, 3 failed, 7 sending; media downloads use 10 and up.
     */
    @Column(name = COL_STATUS) private int status;
    @Column(name = COL_IS_READ) private boolean read;
    @Column(name = COL_AUDIO_READ) private boolean audioRead;
    @Column(name = COL_FILE_NAME) private String fileName;
    @Column(name = COL_FILE_PATH) private String filePath;
    @Column(name = COL_FILE_SIZE) private long fileSize;
    @Column(name = COL_FILE_SOURCE) private String fileSource;
    @Column(name = COL_COMPRESS_IMG_ID) private String compressImgId;
    @Column(name = COL_MEDIUM_IMG_FILE_ID) private String mediumImgFileId;
    /**
     * "1" the original image was sent, "2" a compressed one.
     */
    @Column(name = COL_IMG_FILE_TYPE) private String imgFileType;
    @Column(name = COL_VOICE_TIME_LENGTH) private int voiceTimeLength;

    /**
     * The sender's member name and head id, filled by ChatMsgDao from the room's members.
     */
    private String memberName;
    private String memberHeadId;
    /**
     * The path of the audio file being played, null when this message is not playing.
     */
    private String playingPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getSender() {
        return sender;
    }

    public void setSender(long sender) {
        this.sender = sender;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * The server time of a received message, in milliseconds as text. A missing or unreadable time
     * is taken as now.
     */
    public void setSendTime(String sendTime) {
        long time = StringUtils.toLong(sendTime);
        this.sendTime = time > 0 ? time : System.currentTimeMillis();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isAudioRead() {
        return audioRead;
    }

    public void setAudioRead(boolean audioRead) {
        this.audioRead = audioRead;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSource() {
        return fileSource;
    }

    public String getCompressImgId() {
        return compressImgId;
    }

    public void setCompressImgId(String compressImgId) {
        this.compressImgId = compressImgId;
    }

    public String getMediumImgFileId() {
        return mediumImgFileId;
    }

    public void setMediumImgFileId(String mediumImgFileId) {
        this.mediumImgFileId = mediumImgFileId;
    }

    public String getImgFileType() {
        return imgFileType;
    }

    public void setImgFileType(String imgFileType) {
        this.imgFileType = imgFileType;
    }

    public int getVoiceTimeLength() {
        return voiceTimeLength;
    }

    public void setVoiceTimeLength(int voiceTimeLength) {
        this.voiceTimeLength = voiceTimeLength;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberHeadId() {
        return memberHeadId;
    }

    public void setMemberHeadId(String memberHeadId) {
        this.memberHeadId = memberHeadId;
    }

    public void setPlayingPath(String playingPath) {
        this.playingPath = playingPath;
    }

    public void clearPlayingPath() {
        this.playingPath = null;
    }

    public boolean isPlaying(String path) {
        return playingPath != null && playingPath.equals(path);
    }

    /**
     * The name a vCard file stands for: its file name up to the last "_" (the export adds "_" and
     * the time), else without the extension, e.g. "Ann_1700000000000.vcf" and "Ann.vcf" give
     * "Ann". Null gives "".
     */
    public String getVCardName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int end = fileName.lastIndexOf('_') > 0 ? fileName.lastIndexOf('_') : fileName.lastIndexOf('.');
        return end > 0 ? fileName.substring(0, end) : fileName;
    }

    /**
     * 是否是本人发送的消息
     */
    public boolean msgIsSend() {
        return sender == UserSession.getMobile();
    }

    /**
     * A tip line is 127; other rows are 10 plus the type when received and 20 plus the type when
     * sent, e.g. a received image is 15 and a sent text 21.
     */
    @Override
    public int getViewType() {
        if (type == TYPE_TIP) {
            return TYPE_TIP;
        }
        return (msgIsSend() ? 20 : 10) + type;
    }

    /**
     * Compares every shown value, including the transient member name and head id, so a changed
     * row is bound again. The playing path is left out.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatMsgDto)) return false;
        ChatMsgDto that = (ChatMsgDto) o;
        return roomId == that.roomId &&
                sender == that.sender &&
                sendTime == that.sendTime &&
                type == that.type &&
                status == that.status &&
                read == that.read &&
                audioRead == that.audioRead &&
                fileSize == that.fileSize &&
                voiceTimeLength == that.voiceTimeLength &&
                Objects.equals(id, that.id) &&
                Objects.equals(content, that.content) &&
                Objects.equals(fileName, that.fileName) &&
                Objects.equals(filePath, that.filePath) &&
                Objects.equals(fileSource, that.fileSource) &&
                Objects.equals(compressImgId, that.compressImgId) &&
                Objects.equals(mediumImgFileId, that.mediumImgFileId) &&
                Objects.equals(imgFileType, that.imgFileType) &&
                Objects.equals(memberName, that.memberName) &&
                Objects.equals(memberHeadId, that.memberHeadId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, roomId, sender, sendTime, content, type, status, read, audioRead,
                fileName, filePath, fileSize, fileSource, compressImgId, mediumImgFileId,
                imgFileType, voiceTimeLength, memberName, memberHeadId);
    }

    @Override
    public String toString() {
        return "ChatMsgDto{" +
                "id='" + id + '\'' +
                ", roomId=" + roomId +
                ", sender=" + sender +
                ", sendTime=" + sendTime +
                ", content='" + content + '\'' +
                ", type=" + type +
                ", status=" + status +
                ", read=" + read +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                '}';
    }

    /**
     * Copies the cursor's current row of the old table_group_chat_msg table into the passed
     * chatMsgDto, column by column where the old table has a column of the same name, and saves
     * it. A row without an id, or whose id is already stored, is skipped.
     */
    public void transferChatMsg(ChatMsgDto chatMsgDto, Cursor cursor) {
        try {
            TableEntity<ChatMsgDto> table = DBHelper.getDbManager().getTable(ChatMsgDto.class);
            table.createTableIfNotExists();
            for (ColumnEntity column : table.getColumnMap().values()) {
                int index = cursor.getColumnIndex(column.getName());
                if (index >= 0) {
                    column.setValueFromCursor(chatMsgDto, cursor, index);
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
            return;
        }
        if (TextUtils.isEmpty(chatMsgDto.getId()) || ChatMsgDao.msgIsExist(chatMsgDto.getId())) {
            return;
        }
        ChatMsgDao.saveOrUpdate(chatMsgDto);
    }
}
