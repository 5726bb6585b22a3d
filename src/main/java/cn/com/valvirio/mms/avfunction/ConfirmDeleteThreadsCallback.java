/*
 * Confirmation listener for deleting the conversations checked in multi-select mode. On confirm it
 * passes the thread ids and the selected-thread map to VMessageHelper.syncMsgStatus behind the
 * loading view. It then leaves edit mode, turns off the cursor's select mode, redraws the whole
 * list and sends event 610013 with the map. Cancel exits edit mode the same way without deleting
 * anything.
 */
package cn.com.valvirio.mms.avfunction;

import android.support.v4.util.LongSparseArray;

import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.VMessageHelper;
import cn.com.valvirio.mms.utils.EventSender;

/**
 * 确认删除线程回调
 */
class ConfirmDeleteThreadsCallback implements ConfirmDialog.ConfirmListener{
    final VFunctionListActivity activity;
    final String[] threadIds;
    final LongSparseArray selectedThreads;

    ConfirmDeleteThreadsCallback(VFunctionListActivity activity, String[] threadIds, LongSparseArray selectedThreads){
        this.activity = activity;
        this.threadIds = threadIds;
        this.selectedThreads = selectedThreads;
    }

    @Override
    public void onSure()  {

        activity.showLoading();
        VMessageHelper.syncMsgStatus(threadIds, selectedThreads);
        activity.hideLoading();

        //退出多选模式
        activity.exitEditMode();
        activity.cursor.setSelectMode(false);
        activity.adapter.notifyDataSetChanged();

        EventSender.send(610013, selectedThreads);
    }

    @Override
    public void onCancel() {
        //退出多选模式
        activity.exitEditMode();
        activity.cursor.setSelectMode(false);
        activity.adapter.notifyDataSetChanged();
    }
}
