/*
 * Receives changes to a long min/max range and to an int level.
 */
package com.valvirio.vdk.support.metric;

public interface MetricListener {
    void onRangeChanged(long min, long max);

    void onLevelChanged(int level);
}
