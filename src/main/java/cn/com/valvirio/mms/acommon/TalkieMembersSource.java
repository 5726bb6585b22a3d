/*
 * Members source installed by `createTalkieMembers`. It queries `TalkieDao.findMembers` with the
 * group id, a null middle argument and the include-self flag.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.database.dao.TalkieDao;

import java.util.List;

final class TalkieMembersSource implements MembersSourceConfig.MembersSource {

    final long groupId;
    final boolean includeSelf;

    TalkieMembersSource(long groupId, boolean includeSelf) {
        this.groupId = groupId;
        this.includeSelf = includeSelf;
    }

    @Override
    public List<? extends ContactsBaseVO> load() {
        return TalkieDao.findMembers(groupId, null, includeSelf);
    }

}
