/*
 * Reads and deletes a room's stored messages, always filtered by room_id; TalkieDao.changeHost
 * writes into the same table through saveOrUpdate.
 */
package cn.com.valvirio.mms.database.dao;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.TalkieRoomMsgDto;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;

/**
 *
 * describe：对讲消息
 */
public class TalkieMsgDao extends DBHelper {
    public static List<TalkieRoomMsgDto> findAllMsg(long roomId) {
        // Returns all of the room's messages, sorted on msg_time.
        return DBHelper.findAll(TalkieRoomMsgDto.class, WhereBuilder.b("room_id", "=", roomId), "msg_time", false);
    }

    public static void delAllMsgByRoom(long roomId) {
        delete(TalkieRoomMsgDto.class, WhereBuilder.b("room_id", "=", roomId));
    }

    /**
     * Returns the newest type 4 message sent by mobile in this room, ordered by descending
     * msg_time. Returns null when there is none, when the selector is unavailable or when the
     * query fails.
     */
    public static TalkieRoomMsgDto findLastLeaveMsgByPhone(long roomId, long mobile) {
        try {
            Selector<TalkieRoomMsgDto> selector = selector(TalkieRoomMsgDto.class);
            if (selector != null) {
                selector.where("room_id", "=", roomId);
                selector.and("msg_mobile", "=", mobile);
                selector.and("msg_type", "=", 4);
                selector.orderBy("msg_time", true);
                return selector.findFirst();
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return null;
    }
}
