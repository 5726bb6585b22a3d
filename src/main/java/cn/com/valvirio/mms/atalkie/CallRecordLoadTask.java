/*
 * Reloads call records for the call-record screen and computes the list diff on a worker thread
 * against the adapter's current data. The loaded list is kept in a field so that onSuccess, on the
 * main thread, can pass it with the diff to the adapter.
 */
package cn.com.valvirio.mms.atalkie;

import android.support.v7.util.DiffUtil;
import android.view.View;

import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieCallRecordDto;
import cn.com.valvirio.mms.diff.CallRecordDiffCallback;

import java.util.List;

import org.xutils.common.task.AbsTask;
import org.xutils.common.util.LogUtil;

class CallRecordLoadTask extends AbsTask<DiffUtil.DiffResult> {
    final TalkieCallRecordActivity activity;
    private List<TalkieCallRecordDto> records;

    CallRecordLoadTask(TalkieCallRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    protected DiffUtil.DiffResult doBackground() throws Throwable {
        LogUtil.d("Load talkie room list data.");
        records = TalkieDao.findAllCallRecord();
        List<TalkieCallRecordDto> oldList = activity.adapter.getData();
        CallRecordDiffCallback diffCallback = new CallRecordDiffCallback(oldList, records);
        return DiffUtil.calculateDiff(diffCallback);
    }

    @Override
    protected void onSuccess(DiffUtil.DiffResult result) {
        // With no records, the empty-state text is shown and the list and the title bar's right
        // control are hidden. The adapter keeps its previous data, and the diff is never applied.
        if (records == null || records.isEmpty()) {
            activity.statusText.setVisibility(View.VISIBLE);
            activity.recyclerView.setVisibility(View.GONE);
            activity.titleBar.setRightVisible(View.GONE);
            return;
        }
        activity.statusText.setVisibility(View.GONE);
        activity.recyclerView.setVisibility(View.VISIBLE);
        activity.titleBar.setRightVisible(View.VISIBLE);
        activity.adapter.updateData(records, result);
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
