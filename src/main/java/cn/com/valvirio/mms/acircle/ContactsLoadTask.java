/*
 * Loads the contact list for the friend search screen on a background thread through xUtils'
 * AbsTask. ServerConfig's auto-update setting picks which DAO query runs. The list is written
 * straight into the activity's contacts field as well as returned.
 */
package cn.com.valvirio.mms.acircle;

import android.view.View;

import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.helper.ServerConfig;

import java.util.List;

import org.xutils.common.task.AbsTask;

/**
 * contacts load task
 */
class ContactsLoadTask extends AbsTask<List<ContactsDto>> {

    final CircleFriendSearchActivity activity;

    ContactsLoadTask(CircleFriendSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<ContactsDto> doBackground() throws Throwable {
        // load contacts by thread
        if (ServerConfig.isAutoUpdateEnabled()) {
            // The field is assigned on the worker thread, so it is already set when onSuccess
            // later runs on the main thread.
            activity.contacts = ContactsDao.findContactsSort();
        } else {
            activity.contacts = ContactsDao.findVContactsSort();
        }
        return activity.contacts;
    }

    @Override
    protected void onSuccess(List<ContactsDto> result) {
        activity.noResultView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
