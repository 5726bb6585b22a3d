/*
 * Provides the members of one talkie group by calling `TalkieDao.findMembers` with the stored id
 * and a fixed `false` flag.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.database.dao.TalkieDao;

import java.util.List;

final class GroupMembersLoader implements ContactSource.MembersProvider {
    final long groupId;

    GroupMembersLoader(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public List<? extends ContactsBaseVO> loadMembers() {
        return TalkieDao.findMembers(groupId, false);
    }
}
