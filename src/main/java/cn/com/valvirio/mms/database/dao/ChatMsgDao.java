package cn.com.valvirio.mms.database.dao;

import android.util.LongSparseArray;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * describe：群聊消息
 */
public class ChatMsgDao extends DBHelper {

    /**
     * The room's messages, oldest first, each with its sender's member name and head id.
     */
    public static List<ChatMsgDto> findAllChatRoom(long roomId) {
        List<ChatMsgDto> msgs = DBHelper.findAll(ChatMsgDto.class, WhereBuilder.b(ChatMsgDto.COL_ROOM_ID, "=", roomId), ChatMsgDto.COL_SEND_TIME, false);
        if (msgs == null || msgs.isEmpty()) {
            return msgs;
        }
        List<ChatMemberDto> members = ChatMemberDao.findAllMemberByID(roomId);
        LongSparseArray<ChatMemberDto> memberByPhone = new LongSparseArray<>();
        int size = members == null ? 0 : members.size();
        for (int i = 0; i < size; i++) {
            memberByPhone.put(members.get(i).getMemberPhone(), members.get(i));
        }
        for (ChatMsgDto msg : msgs) {
            ChatMemberDto member = memberByPhone.get(msg.getSender());
            if (member != null) {
                msg.setMemberName(member.getMemberName());
                msg.setMemberHeadId(member.getHeaderId());
            }
        }
        return msgs;
    }

    /**
     * The room's image messages, oldest first.
     */
    public static List<ChatMsgDto> findAllImgMsgById(long roomId) {
        WhereBuilder builder = WhereBuilder.b(ChatMsgDto.COL_ROOM_ID, "=", roomId);
        builder.and(ChatMsgDto.COL_TYPE, "=", (byte) 5);
        return DBHelper.findAll(ChatMsgDto.class, builder, ChatMsgDto.COL_SEND_TIME, false);
    }

    public static ChatMsgDto getMsg(String msgId) {
        return findById(ChatMsgDto.class, msgId);
    }

    public static boolean msgIsExist(String msgId) {
        return count(ChatMsgDto.class, WhereBuilder.b(ChatMsgDto.COL_ID, "=", msgId)) > 0;
    }

    /**
     * 未读消息数
     */
    public static int getUnReadMsg() {
        return (int) count(ChatMsgDto.class, WhereBuilder.b(ChatMsgDto.COL_IS_READ, "=", false));
    }

    public static List<ChatMsgDto> findAllUnReadMsg() {
        return findAll(ChatMsgDto.class, WhereBuilder.b(ChatMsgDto.COL_IS_READ, "=", false));
    }

    public static void updMsgStatus(String msgId, int status) {
        update(ChatMsgDto.class, WhereBuilder.b(ChatMsgDto.COL_ID, "=", msgId),
                new KeyValue(ChatMsgDto.COL_STATUS, status));
    }

    public static void updMsgFilePath(String msgId, String filePath, int status) {
        update(ChatMsgDto.class, WhereBuilder.b(ChatMsgDto.COL_ID, "=", msgId),
                new KeyValue(ChatMsgDto.COL_FILE_PATH, filePath), new KeyValue(ChatMsgDto.COL_STATUS, status));
    }

    public static void updUnReadMsg(String msgId) {
        update(ChatMsgDto.class, WhereBuilder.b(ChatMsgDto.COL_ID, "=", msgId),
                new KeyValue(ChatMsgDto.COL_IS_READ, true));
    }

    public static void updUnReadMsgById(long roomId) {
        WhereBuilder builder = WhereBuilder.b(ChatMsgDto.COL_ROOM_ID, "=", roomId);
        builder.and(ChatMsgDto.COL_IS_READ, "=", false);
        update(ChatMsgDto.class, builder, new KeyValue(ChatMsgDto.COL_IS_READ, true));
    }

    /**
     * Marks read every message of the checked rooms; a null list marks nothing.
     */
    public static void updUnReadMsgByIdList(ArrayList<ChatRoomDto> rooms) {
        int size = rooms == null ? 0 : rooms.size();
        if (size == 0) {
            return;
        }
        List<Long> roomIds = new ArrayList<>(size);
        for (ChatRoomDto room : rooms) {
            roomIds.add(room.getId());
        }
        WhereBuilder builder = WhereBuilder.b(ChatMsgDto.COL_ROOM_ID, "IN", roomIds);
        builder.and(ChatMsgDto.COL_IS_READ, "=", false);
        update(ChatMsgDto.class, builder, new KeyValue(ChatMsgDto.COL_IS_READ, true));
    }

    public static void updAllUnReadMsg() {
        update(ChatMsgDto.class, WhereBuilder.b(ChatMsgDto.COL_IS_READ, "=", false),
                new KeyValue(ChatMsgDto.COL_IS_READ, true));
    }

    /**
     * At start-up nothing is still sending, so messages left in status 7 (sending) become 3
     * (failed) and can be sent again.
     */
    public static void updateFailStatus() {
        update(ChatMsgDto.class, WhereBuilder.b(ChatMsgDto.COL_STATUS, "=", 7),
                new KeyValue(ChatMsgDto.COL_STATUS, 3));
    }

    public static void delAllMsgByRoom(long roomId) {
        delete(ChatMsgDto.class, WhereBuilder.b(ChatMsgDto.COL_ROOM_ID, "=", roomId));
    }
}
