// Stand-in for the Baidu location SDK (vendor, not served): one location result.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A result built from a platform Location. It carries what that Location knows; the address,
 * description and point-of-interest fields stay empty, as the platform gives no such data.
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final Location location;

    /**
     * A failed result of the given type.
     */
    BDLocation(int locType) {
        this.locType = locType;
        this.location = null;
    }

    /**
     * A fix: a GPS provider fix is a GPS result, any other one a network result.
     */
    BDLocation(Location location) {
        this.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? TypeGpsLocation : TypeNetWorkLocation;
        this.location = location;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation:
                return "GPS location successful";
            case TypeNetWorkLocation:
                return "Network location successful";
            case TypeCriteriaException:
                return "No location fix available or location permission missing";
            default:
                return "Location failed";
        }
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public float getRadius() {
        return location == null ? 0 : location.getAccuracy();
    }

    public String getTime() {
        if (location == null) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
    }

    public boolean hasAltitude() {
        return location != null && location.hasAltitude();
    }

    public double getAltitude() {
        return location == null ? 0 : location.getAltitude();
    }

    public float getSpeed() {
        return location == null ? 0 : location.getSpeed();
    }

    public float getDirection() {
        return location == null ? 0 : location.getBearing();
    }

    public int getSatelliteNumber() {
        return location == null || location.getExtras() == null ? 0 : location.getExtras().getInt("satellites");
    }

    /**
     * 0 unknown, 1 good (within 20 m), 2 fair (within 100 m), 3 poor.
     */
    public int getGpsAccuracyStatus() {
        if (location == null || !location.hasAccuracy()) {
            return 0;
        }
        float accuracy = location.getAccuracy();
        return accuracy <= 20 ? 1 : accuracy <= 100 ? 2 : 3;
    }

    /**
     * The carrier of a network fix is not known: 0.
     */
    public int getOperators() {
        return 0;
    }

    /**
     * Indoor or outdoor is not known: 0.
     */
    public int getUserIndoorState() {
        return 0;
    }

    public String getAddrStr() {
        return null;
    }

    public String getLocationDescribe() {
        return null;
    }

    public String getCountryCode() {
        return null;
    }

    public String getCountry() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public List<Poi> getPoiList() {
        return null;
    }
}
