// Stand-in for the AMap location SDK (vendor, not served; the SDK's own obfuscated member names are kept): one location result.
package com.amap.api.location;

import android.location.Location;

/**
 * A platform Location with the SDK's result fields. The address fields stay empty, as the
 * platform gives no such data.
 */
public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "success";
    private int locationType;
    private String locationDetail;
    private int gpsAccuracyStatus;

    public AMapLocation(String provider) {
        super(provider);
    }

    AMapLocation(Location location) {
        super(location);
    }

    /**
     * GPS accuracy: 0 unknown, 1 good (within 20 m), 2 poor.
     */
    public int a() {
        return gpsAccuracyStatus;
    }

    /**
     * Kind of fix: 0 none, 1 from the GPS provider, 2 from another provider.
     */
    public int b() {
        return locationType;
    }

    /**
     * Detail of the fix (its provider) or of the failure.
     */
    public String c() {
        return locationDetail;
    }

    /**
     * Error code: 0 success, 1 no fix available, 2 location permission missing.
     */
    public int d() {
        return errorCode;
    }

    /**
     * Error text.
     */
    public String e() {
        return errorInfo;
    }

    /**
     * Country.
     */
    public String f() {
        return null;
    }

    /**
     * Address.
     */
    public String h() {
        return null;
    }

    /**
     * Province.
     */
    public String i() {
        return null;
    }

    /**
     * City.
     */
    public String j() {
        return null;
    }

    /**
     * District.
     */
    public String k() {
        return null;
    }

    /**
     * City code.
     */
    public String l() {
        return null;
    }

    /**
     * Area code.
     */
    public String m() {
        return null;
    }

    /**
     * Point-of-interest name.
     */
    public String n() {
        return null;
    }

    /**
     * Street.
     */
    public String p() {
        return null;
    }

    /**
     * Street number.
     */
    public String q() {
        return null;
    }

    /**
     * Area-of-interest name.
     */
    public String s() {
        return null;
    }

    /**
     * Indoor building id.
     */
    public String t() {
        return null;
    }

    /**
     * Indoor floor.
     */
    public String u() {
        return null;
    }

    void setResult(int errorCode, String errorInfo, int locationType, String locationDetail) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationType = locationType;
        this.locationDetail = locationDetail;
        if (locationType == 1 && hasAccuracy()) {
            gpsAccuracyStatus = getAccuracy() <= 20 ? 1 : 2;
        }
    }
}
