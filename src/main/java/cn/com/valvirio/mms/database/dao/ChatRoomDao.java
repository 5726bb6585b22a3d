package cn.com.valvirio.mms.database.dao;

import android.database.Cursor;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.helper.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.IOUtil;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * describe：群聊房间
 */
public class ChatRoomDao extends DBHelper {

    public static ChatRoomDto getRoomById(long roomId) {
        return findById(ChatRoomDto.class, roomId);
    }

    public static boolean isRoomHost(long roomId) {
        ChatRoomDto room = getRoomById(roomId);
        return room != null && room.getOwnerPhone() == UserSession.getMobile();
    }

    public static void saveGroupRoom(ChatRoomDto room) {
        saveOrUpdate(room);
    }

    public static void saveOrUpdDraft(long roomId, String draft) {
        update(ChatRoomDto.class, WhereBuilder.b(ChatRoomDto.COL_ROOM_ID, "=", roomId),
                new KeyValue(ChatRoomDto.COL_ROOM_DRAFT, draft));
    }

    /**
     * remind true marks that the room has a message mentioning the user.
     */
    public static void updAtRoomRemind(long roomId, boolean remind) {
        update(ChatRoomDto.class, WhereBuilder.b(ChatRoomDto.COL_ROOM_ID, "=", roomId),
                new KeyValue(ChatRoomDto.COL_ROOM_REMIND, remind));
    }

    /**
     * Moves the room's update time to now.
     */
    public static void updRoomTime(long roomId) {
        update(ChatRoomDto.class, WhereBuilder.b(ChatRoomDto.COL_ROOM_ID, "=", roomId),
                new KeyValue(ChatRoomDto.COL_UPDATE_TIME, System.currentTimeMillis()));
    }

    /**
     * Deletes the room and its members. Its messages are left to ChatMsgDao.delAllMsgByRoom.
     */
    public static void deleteRoomByID(long roomId) {
        delete(ChatRoomDto.class, roomId);
        ChatMemberDao.delAllMemberById(roomId);
    }

    /**
     * The stored rooms by id, as kept; compared with the server's room list.
     */
    public static List<ChatRoomDto> findAllOldRoom() {
        return findAll(ChatRoomDto.class, null, ChatRoomDto.COL_ROOM_ID, false);
    }

    /**
     * The rooms most recently active first, for picking a forward target.
     */
    public static List<ChatRoomDto> getRecentlyChatRoom() {
        return findAll(ChatRoomDto.class, null, ChatRoomDto.COL_UPDATE_TIME, true);
    }

    /**
     * The room list: each room with its last message, top rooms first, then the latest activity
     * first. Returns null when there is no room or the query fails.
     */
    public static List<ChatRoomDto> findAllChatRoom() {
        createTableIfNotExist(ChatRoomDto.class);
        createTableIfNotExist(ChatMsgDto.class);

        List<ChatRoomDto> resultList = null;
        Cursor cursor = null;
        try {
            DbManager db = getDbManager();
            if (db != null) {
                cursor = db.execQuery(querySql());
                if (cursor != null && cursor.moveToFirst()) {
                    resultList = new ArrayList<>(cursor.getCount());
                    do {
                        resultList.add(new ChatRoomDto(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        } finally {
            IOUtil.closeQuietly(cursor);
        }
        return resultList;
    }

    /**
     * The select list follows the column order ChatRoomDto(Cursor) reads: room id, name, last
     * message content, owner, head, show phone, member count, top, no disturb, update time (the
     * later of the room's and the last message's), last message type, read flag, draft, mention
     * flag, last message status and sender. A room without messages has nulls there.
     */
    private static String querySql() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT r._id, r.room_name, m.content, r.owner_phone, r.room_header, r.show_phone, ");
        sql.append("r.room_member_num, r.top, r.no_disturb, ");
        sql.append("MAX(r.update_time, IFNULL(m.send_time, 0)) AS last_time, ");
        sql.append("m.type, m.is_read, r.draft, r.room_remind, m.status, m.sender ");
        sql.append("FROM group_room r LEFT JOIN group_msg m ON m._id = (");
        sql.append("SELECT _id FROM group_msg WHERE room_id = r._id ORDER BY send_time DESC LIMIT 1) ");
        sql.append("ORDER BY r.top DESC, last_time DESC");
        return sql.toString();
    }
}
