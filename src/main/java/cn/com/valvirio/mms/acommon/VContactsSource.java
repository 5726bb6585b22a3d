/*
 * Members source installed by `createVContacts`. It loads the sorted VContacts list from
 * `ContactsDao.findVContactsSort`.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.database.dao.ContactsDao;

import java.util.List;

final class VContactsSource implements MembersSourceConfig.MembersSource {

    @Override
    public List<? extends ContactsBaseVO> load() {
        return ContactsDao.findVContactsSort();
    }

}
