// Stand-in for the AMap location SDK (vendor, not served): one location result.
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
    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    /**
     * Kind of fix: 0 none, 1 from the GPS provider, 2 from another provider.
     */
    public int getLocationType() {
        return locationType;
    }

    /**
     * Detail of the fix (its provider) or of the failure.
     */
    public String getLocationDetail() {
        return locationDetail;
    }

    /**
     * Error code: 0 success, 1 no fix available, 2 location permission missing.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Error text.
     */
    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * Country.
     */
    public String getCountry() {
        return null;
    }

    /**
     * Address.
     */
    public String getAddress() {
        return null;
    }

    /**
     * Province.
     */
    public String getProvince() {
        return null;
    }

    /**
     * City.
     */
    public String getCity() {
        return null;
    }

    /**
     * District.
     */
    public String getDistrict() {
        return null;
    }

    /**
     * City code.
     */
    public String getCityCode() {
        return null;
    }

    /**
     * Area code.
     */
    public String getAdCode() {
        return null;
    }

    /**
     * Point-of-interest name.
     */
    public String getPoiName() {
        return null;
    }

    /**
     * Street.
     */
    public String getStreet() {
        return null;
    }

    /**
     * Street number.
     */
    public String getStreetNum() {
        return null;
    }

    /**
     * Area-of-interest name.
     */
    public String getAoiName() {
        return null;
    }

    /**
     * Indoor building id.
     */
    public String getBuildingId() {
        return null;
    }

    /**
     * Indoor floor.
     */
    public String getFloor() {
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
