/*
 * Handles the confirm dialog for clearing messages in a conversation. On confirm, it collects each
 * contact's display mobile from the activity and passes them to
 * VMessageHelper.syncMsgStatusWithTime, together with the thread ids, the sparse array and the
 * activity's thread id, while the loading view shows, and then leaves multi-select. On cancel, it
 * reloads the message cursor if that cursor has not finished loading.
 */
package cn.com.valvirio.mms.avfunction;

import android.util.SparseLongArray;

import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.VMessageHelper;

import org.xutils.common.util.LogUtil;

/**
 * 确认后,清空所有的消息
 */
class ConfirmClearCallback implements ConfirmDialog.ConfirmListener{
    final VFunctionActivity activity;
    final SparseLongArray array;
    final String[] threadIds;

    ConfirmClearCallback(VFunctionActivity activity, final SparseLongArray array, final String[] threadIds){
        this.activity = activity;
        this.array = array;
        this.threadIds = threadIds;
    }

    @Override
    public void onSure()  {
        activity.showLoading();

        // A null contact list gives an empty mobile array instead of an exception.
        int tSize = activity.contacts == null ? 0 : activity.contacts.size();
        String[] mobiles = new String[tSize];
        for (int i = 0; i < tSize; i++) {
            mobiles[i] = activity.contacts.get(i).getDisplayMobile();
        }

        LogUtil.i("=============="+(array!=null?array.size():0));
        VMessageHelper.syncMsgStatusWithTime(mobiles, threadIds, array, activity.threadId);

        activity.hideLoading();

        activity.exitMultiSelect();
    }

    @Override
    public void onCancel() {
        if (activity.msgCursor != null && !activity.msgCursor.isLoaded()) {
            activity.msgCursor.reload();
        }
    }
}
