/*
 * Confirmation listener for deleting a single conversation from the list. On confirm it maps the
 * thread id at the list cursor's current row to the stored position. It hands that one-entry map
 * and the id array to VMessageHelper.syncMsgStatus while the loading view shows, then sends event
 * 610013 with the same map. Cancel does nothing.
 */
package cn.com.valvirio.mms.avfunction;

import android.support.v4.util.LongSparseArray;

import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.VMessageHelper;
import cn.com.valvirio.mms.utils.EventSender;

/**
 * 确认删除线程回调
 */
class ConfirmDeleteThreadCallback implements ConfirmDialog.ConfirmListener{
    final VFunctionListActivity activity;
    final int position;
    final String[] threadIds;

    ConfirmDeleteThreadCallback(VFunctionListActivity activity, int position, String[] threadIds){
        this.activity = activity;
        this.position = position;
        this.threadIds = threadIds;
    }

    @Override
    public void onSure()  {

        activity.showLoading();
        LongSparseArray<Integer> threadPosition = new LongSparseArray<>();
        threadPosition.put(activity.cursor.getThreadId(), position);
        VMessageHelper.syncMsgStatus(threadIds, threadPosition);
        activity.hideLoading();

        EventSender.send(610013, threadPosition);
    }

    @Override
    public void onCancel() {
        //nothing
    }
}
