// Stand-in for the AMap location SDK (vendor, not served): client options.
package com.amap.api.location;

/**
 * Only the once flag and the interval change what the stand-in does. The other options ask for
 * data the platform's last known location does not carry (addresses) or concern the SDK's own
 * network requests and cache.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving
    }

    private boolean onceLocation;
    private long interval = 2000;

    public void setLocationMode(AMapLocationMode mode) {
    }

    /**
     * Whether a fix should come with an address.
     */
    public void setNeedAddress(boolean needAddress) {
    }

    /**
     * Whether mock locations are accepted.
     */
    public void setMockEnable(boolean mockEnable) {
    }

    /**
     * Network request timeout in milliseconds.
     */
    public void setHttpTimeOut(long httpTimeOut) {
    }

    /**
     * Whether cached fixes may be used.
     */
    public void setLocationCacheEnable(boolean locationCacheEnable) {
    }

    /**
     * Whether the client stops after one fix.
     */
    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    /**
     * Whether a single fix should wait for the most accurate result.
     */
    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    /**
     * Interval between fixes in milliseconds.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    boolean isOnceLocation() {
        return onceLocation;
    }

    long getInterval() {
        return interval;
    }
}
