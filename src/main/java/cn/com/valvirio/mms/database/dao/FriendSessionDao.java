package cn.com.valvirio.mms.database.dao;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.TalkieCallRecordDto;

/**
 * describe：好友会话（好友呼叫记录），清空全部聊天记录时使用
 */
public class FriendSessionDao extends DBHelper {

    public static boolean delAllSession() {
        return delete(TalkieCallRecordDto.class);
    }
}
