/*
 * Members source that loads the full contact list in sorted order from
 * `ContactsDao.findContactsSort`. Used by `MembersSourceConfig.createContacts`.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.database.dao.ContactsDao;

import java.util.List;

final class DefaultContactsSource implements MembersSourceConfig.MembersSource {

    @Override
    public List<? extends ContactsBaseVO> load() {
        return ContactsDao.findContactsSort();
    }

}
