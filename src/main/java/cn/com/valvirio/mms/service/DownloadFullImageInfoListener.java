/*
 * Tracks a full-image download for one file path. The level callback carries the task id, which is
 * stored under that path in the service's downloadIds map while holding the map's lock. Range
 * callbacks forward bytes received and total length to DownloadManager2, logging at info level.
 */
package cn.com.valvirio.mms.service;

import cn.com.valvirio.mms.utils.DownloadManager2;

import com.valvirio.vdk.support.metric.MetricListener;

import org.xutils.common.util.LogUtil;

class DownloadFullImageInfoListener implements MetricListener {

    final DownloadFullImageService service;

    final String filePath;

    DownloadFullImageInfoListener(DownloadFullImageService service, String filePath) {
        this.service = service;
        this.filePath = filePath;
    }

    @Override
    public void onLevelChanged(int taskId) {
        synchronized (this.service.downloadIds) {
            this.service.downloadIds.put(this.filePath, (long) taskId);
        }
        LogUtil.d("Start download origin img. taskId = " + taskId);
    }

    @Override
    public void onRangeChanged(long fileLen, long pos) {
        LogUtil.i("downloadFileTemp fileLen " + fileLen + " pos : " + pos);
        DownloadManager2.updateProgress(filePath, pos, fileLen);
    }
}
