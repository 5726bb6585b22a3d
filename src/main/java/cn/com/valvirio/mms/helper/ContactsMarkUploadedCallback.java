/*
 * After a successful upload, marks the contacts given at construction as uploaded in the local
 * database. On failure nothing changes, so they stay unmarked.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.database.dao.ContactsDao;

import java.util.List;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

final class ContactsMarkUploadedCallback extends Action {

    final List contacts;

    ContactsMarkUploadedCallback(List contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onResult(JsonResponse data) {
        if (data.isSuccess()) {
            ContactsDao.updateContactsIsUpload(contacts);
        }
    }
}
