/*
 * Members source installed by `createContactsOnlyAdmin`. It loads the sorted contact list from
 * `ContactsDao.findContactsSort`; the admin flag is kept on the config.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.database.dao.ContactsDao;

import java.util.List;

final class OnlyAdminContactsSource implements MembersSourceConfig.MembersSource {

    @Override
    public List<? extends ContactsBaseVO> load() {
        return ContactsDao.findContactsSort();
    }

}
