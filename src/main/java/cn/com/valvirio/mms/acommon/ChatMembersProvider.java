/*
 * Loads a room's members for ContactSource.ofRoomId by passing the stored room id to
 * ChatMemberDao.findAllMemberByID with false as the second argument.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.database.dao.ChatMemberDao;

import java.util.List;

/**
 * Description: 从数据库查询聊天成员数据
 *
 */
final class ChatMembersProvider implements ContactSource.MembersProvider {
    final long roomId;

    ChatMembersProvider(long roomId) {
        this.roomId = roomId;
    }

    @Override
    public List<? extends ContactsBaseVO> loadMembers() {
        return ChatMemberDao.findAllMemberByID(roomId, false);
    }
}
