package cn.com.valvirio.mms.database.dao;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;

/**
 * describe：群聊会话，清空全部聊天记录时使用
 */
public class SessionDao extends DBHelper {

    /**
     * Deletes every stored group chat room with its members; the next room list request fetches
     * the rooms again.
     */
    public static boolean delAllSession() {
        delete(ChatMemberDto.class);
        return delete(ChatRoomDto.class);
    }
}
