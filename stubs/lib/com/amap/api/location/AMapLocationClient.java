// Stand-in for the AMap location SDK (vendor, not served): hands the platform's last known location to the listener.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Each fix is the newest last known location of the platform LocationManager. Starting gives the
 * first fix at once; unless the option asks for one fix only, further fixes follow on the main
 * thread at the option's interval until the client is stopped.
 */
public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextFix = this::deliver;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    /**
     * Sets the listener.
     */
    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Starts locating.
     */
    public void startLocation() {
        handler.removeCallbacks(nextFix);
        started = true;
        deliver();
    }

    /**
     * Stops locating.
     */
    public void stopLocation() {
        started = false;
        handler.removeCallbacks(nextFix);
    }

    /**
     * Stops locating and drops the listener.
     */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver() {
        if (!started) {
            return;
        }
        AMapLocation result = locate();
        if (option.isOnceLocation()) {
            started = false;
        } else {
            handler.postDelayed(nextFix, option.getInterval());
        }
        if (listener != null) {
            listener.onLocationChanged(result);
        }
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            AMapLocation failed = new AMapLocation("");
            failed.setResult(2, "location permission missing", 0, e.getMessage());
            return failed;
        }
        if (newest == null) {
            AMapLocation failed = new AMapLocation("");
            failed.setResult(1, "no location fix available", 0, "no provider has a last known location");
            return failed;
        }
        AMapLocation result = new AMapLocation(newest);
        boolean gps = LocationManager.GPS_PROVIDER.equals(newest.getProvider());
        result.setResult(0, "success", gps ? 1 : 2, newest.getProvider());
        return result;
    }
}
