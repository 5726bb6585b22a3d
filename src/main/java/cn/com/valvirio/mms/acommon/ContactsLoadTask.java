/*
 * Loads contacts in the background for `ContactsActivity` from whatever source
 * `activity.sourceConfig` supplies, then shows them on success. The raw list is kept in a field,
 * so `onSuccess` can count members for the group-mode title. This works on the pre-indexing list,
 * not the processed result.
 */
package cn.com.valvirio.mms.acommon;

import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.ContactsDto;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.task.AbsTask;

class ContactsLoadTask extends AbsTask<List<ContactsBaseVO>> {
    final ContactsActivity activity;
    private List<? extends ContactsBaseVO> contacts;

    ContactsLoadTask(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<ContactsBaseVO> doBackground() {
        // The contacts table is created if absent, before the source is queried.
        DBHelper.createTableIfNotExist(ContactsDto.class);
        contacts = activity.sourceConfig.loadMembers();
        // With `autoLoad` on, the list is indexed via `handleIndex`. Otherwise it is only copied.
        // `createTalkieGroupMembers` is the config that turns `autoLoad` off.
        return activity.sourceConfig.isAutoLoad() ? activity.handleIndex(contacts) :
                new ArrayList<ContactsBaseVO>(contacts);
    }

    @Override
    protected void onSuccess(List<ContactsBaseVO> result) {
        activity.contacts = result;
        activity.adapter.setData(activity.contacts);
        if (activity.contacts == null || activity.contacts.isEmpty()) {
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
        }
        if (activity.sourceConfig.isGroupMode()) {
            String title;
            // The title counts the raw loaded members. Zero members gets the title without a
            // number; for example, 5 members gives the numbered title with 5.
            int size = contacts == null ? 0 : contacts.size();
            if (size == 0) {
                title = activity.getString(R.string.all_talk_member);
            } else {
                title = activity.getString(R.string.all_talk_member_num, size);
            }
            activity.titleBar.setTitleText(title);
        }
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
