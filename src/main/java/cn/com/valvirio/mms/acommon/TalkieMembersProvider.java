/*
 * Loads a talkie room's members for ContactSource.ofTalkieRoom by calling TalkieDao.findMembers
 * with the stored room id and true.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.database.dao.TalkieDao;

import java.util.List;

/**
 * Description: 查询对讲房间的成员
 *
 */
final class TalkieMembersProvider implements ContactSource.MembersProvider {
    final long roomId;

    TalkieMembersProvider(long roomId) {
        this.roomId = roomId;
    }

    @Override
    public List<? extends ContactsBaseVO> loadMembers() {
        return TalkieDao.findMembers(roomId, true);
    }
}
