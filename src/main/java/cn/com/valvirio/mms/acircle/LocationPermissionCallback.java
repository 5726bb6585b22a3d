/*
 * Applies the location permission outcome to the share screen. A grant sets the getGps flag to "1"
 * and checks the toggle. A denial sets it to "0", unchecks the toggle and clears longitude,
 * latitude and location name to empty strings.
 */
package cn.com.valvirio.mms.acircle;

import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

class LocationPermissionCallback implements PermissionCallback {

    final CircleSharedImageActivity activity;

    LocationPermissionCallback(CircleSharedImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        activity.getGps = "1";
        activity.locationToggle.setChecked(true);
    }

    @Override
    public void onDenied(List<String> lackPermissions) {
        activity.getGps = "0";
        activity.locationToggle.setChecked(false);
        activity.longitude = "";
        activity.latitude = "";
        activity.locationName = "";
    }

}
