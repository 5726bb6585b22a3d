/*
 * Holds an UploadMsgFileService reference and implements both metric callbacks as no-ops, so
 * upload progress is not tracked.
 */
package cn.com.valvirio.mms.service;

import com.valvirio.vdk.support.metric.MetricListener;

class UploadMsgFileListener implements MetricListener {
    final UploadMsgFileService service;

    UploadMsgFileListener(UploadMsgFileService service) {
        this.service = service;
    }

    @Override
    public void onLevelChanged(int level) {

    }

    @Override
    public void onRangeChanged(long fileLen, long pos) {

    }
}
