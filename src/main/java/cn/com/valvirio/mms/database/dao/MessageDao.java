package cn.com.valvirio.mms.database.dao;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;

/**
 * describe：聊天消息，清空全部聊天记录时使用
 */
public class MessageDao extends DBHelper {

    /**
     * Deletes every group chat message.
     */
    public static boolean delAll() {
        return delete(ChatMsgDto.class);
    }
}
