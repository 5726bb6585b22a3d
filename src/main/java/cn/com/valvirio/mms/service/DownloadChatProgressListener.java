/*
 * Progress listener tied to DownloadChatFileService that ignores level changes and only derives a
 * whole percentage from range updates, e.g. 250 of 1000 gives 25.
 */
package cn.com.valvirio.mms.service;

import com.valvirio.vdk.support.metric.MetricListener;

class DownloadChatProgressListener implements MetricListener {
    final DownloadChatFileService service;

    DownloadChatProgressListener(DownloadChatFileService service) {
        this.service = service;
    }

    @Override
    public void onRangeChanged(long fileLen, long pos) {
        long index = pos * 100L / fileLen;
    }

    @Override
    public void onLevelChanged(int level) {
    }
}
