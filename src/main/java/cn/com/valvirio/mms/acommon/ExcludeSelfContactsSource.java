/*
 * Members source used by `createContactsExcludeSelf`. It loads the same sorted contact list as the
 * default source; the exclusion flag is held separately on the config.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.database.dao.ContactsDao;

import java.util.List;

final class ExcludeSelfContactsSource implements MembersSourceConfig.MembersSource {

    @Override
    public List<? extends ContactsBaseVO> load() {
        return ContactsDao.findContactsSort();
    }

}
