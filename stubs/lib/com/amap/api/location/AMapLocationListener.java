// Stand-in for the AMap location SDK (vendor, not served): listener of location results.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
