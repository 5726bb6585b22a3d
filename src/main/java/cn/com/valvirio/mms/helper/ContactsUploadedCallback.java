/*
 * When the request succeeds, flags the stored list of contacts as uploaded through ContactsDao. A
 * failed request leaves their local state as it was.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.database.dao.ContactsDao;

import java.util.List;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

final class ContactsUploadedCallback extends Action {

    final List contacts;

    ContactsUploadedCallback(List contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onResult(JsonResponse data) {
        if (data.isSuccess()) {
            ContactsDao.updateContactsIsUpload(contacts);
        }
    }
}
