/*
 * Handles the response to the contact upload request: on success, it marks the contacts it was
 * given as uploaded in ContactsDao; on failure, nothing changes.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

import java.util.List;

final class ContactsUploadCallback extends Action {

    final List contacts;

    ContactsUploadCallback(List contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onResult(JsonResponse response) {
        if (response.isSuccess()) {
        	ContactsDao.updateContactsIsUpload(contacts);
        }
    }

}
