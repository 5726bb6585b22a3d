/*
 * Holds a CircleReleaseThemeService reference but ignores both metric callbacks, so level and
 * range changes have no effect.
 */
package cn.com.valvirio.mms.service;

import com.valvirio.vdk.support.metric.MetricListener;

class CircleReleaseProgressListener implements MetricListener {
    final CircleReleaseThemeService service;

    CircleReleaseProgressListener(CircleReleaseThemeService service) {
        this.service = service;
    }

    @Override
    public void onLevelChanged(int level) {

    }

    @Override
    public void onRangeChanged(long fileLen, long pos) {

    }
}
