package cn.com.valvirio.mms.database.dao;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.helper.UserSession;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

/**
 * describe：群聊成员
 */
public class ChatMemberDao extends DBHelper {

    public static ChatMemberDto getMemberByRoom(long roomId, long phone) {
        WhereBuilder builder = WhereBuilder.b(ChatMemberDto.COL_ROOM_ID, "=", roomId);
        builder.and(ChatMemberDto.COL_MEMBER_PHONE, "=", phone);
        return findFirst(ChatMemberDto.class, builder);
    }

    public static ChatMemberDto getHostMember(long roomId) {
        WhereBuilder builder = WhereBuilder.b(ChatMemberDto.COL_ROOM_ID, "=", roomId);
        builder.and(ChatMemberDto.COL_ISHOST, "=", true);
        return findFirst(ChatMemberDto.class, builder);
    }

    public static void delAllMemberById(long roomId) {
        delete(ChatMemberDto.class, WhereBuilder.b(ChatMemberDto.COL_ROOM_ID, "=", roomId));
    }

    /**
     * All members of the room, the host first.
     */
    public static List<ChatMemberDto> findAllMemberByID(long roomId) {
        return findAllMemberByID(roomId, true);
    }

    /**
     * withHost false leaves the host out. The host, when listed, comes first.
     */
    public static List<ChatMemberDto> findAllMemberByID(long roomId, boolean withHost) {
        WhereBuilder builder = WhereBuilder.b(ChatMemberDto.COL_ROOM_ID, "=", roomId);
        if (!withHost) {
            builder.and(ChatMemberDto.COL_ISHOST, "=", false);
        }
        return DBHelper.findAll(ChatMemberDto.class, builder, ChatMemberDto.COL_ISHOST, true);
    }

    /**
     * The other members of the room, by sort label, for picking whom to mention.
     */
    public static List<ChatMemberDto> findMemberSort(long roomId) {
        WhereBuilder builder = WhereBuilder.b(ChatMemberDto.COL_ROOM_ID, "=", roomId);
        builder.and(ChatMemberDto.COL_MEMBER_PHONE, "!=", UserSession.getMobile());
        return DBHelper.findAll(ChatMemberDto.class, builder, ChatMemberDto.COL_MEMBER_LABEL, false);
    }

    /**
     * The members without the host, by phone, the order the server's attendee list is sorted in.
     */
    public static List<ChatMemberDto> findMembersOrderByPhone(long roomId) {
        WhereBuilder builder = WhereBuilder.b(ChatMemberDto.COL_ROOM_ID, "=", roomId);
        builder.and(ChatMemberDto.COL_ISHOST, "=", false);//不含房主
        return DBHelper.findAll(ChatMemberDto.class, builder, ChatMemberDto.COL_MEMBER_PHONE, false);
    }
}
