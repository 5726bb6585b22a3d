/*
 * Loads a chat room's members for ContactSource.ofChatRoom through ChatMemberDao.findAllMemberByID
 * with the stored id and true, where the ofRoomId provider passes false.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.database.dao.ChatMemberDao;

import java.util.List;

/**
 * Description: 查询会话房间的成员
 *
 */
final class ChatRoomMembersProvider implements ContactSource.MembersProvider {
    final long roomId;

    ChatRoomMembersProvider(long roomId) {
        this.roomId = roomId;
    }

    @Override
    public List<? extends ContactsBaseVO> loadMembers() {
        return ChatMemberDao.findAllMemberByID(roomId, true);
    }
}
