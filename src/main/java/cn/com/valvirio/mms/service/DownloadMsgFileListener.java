/*
 * Links a message file download to its task. The level callback's value is recorded through
 * putRequestId against this listener's taskId. Range updates are only logged as a whole
 * percentage, which needs a non-zero fileLen.
 */
package cn.com.valvirio.mms.service;

import com.valvirio.vdk.support.metric.MetricListener;

import org.xutils.common.util.LogUtil;

class DownloadMsgFileListener implements MetricListener {
    final DownloadMsgFileService service;

    final long taskId;

    DownloadMsgFileListener(DownloadMsgFileService service, long taskId) {
        this.service = service;
        this.taskId = taskId;
    }

    @Override
    public void onLevelChanged(int level) {
        service.putRequestId(taskId, (long) level);
        LogUtil.d("Download file Start. taskId = " + level);
    }

    @Override
    public void onRangeChanged(long fileLen, long pos) {
        int progressValue = (int) (pos * 100 / fileLen);
        LogUtil.i("Download progress " + progressValue + ";  fileLen = " + fileLen);
    }
}
