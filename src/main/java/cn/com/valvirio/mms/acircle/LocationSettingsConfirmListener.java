/*
 * Confirm handler for the location dialog: confirming opens the system location source settings
 * screen through the activity, and cancelling does nothing.
 */
package cn.com.valvirio.mms.acircle;

import android.content.Intent;
import android.provider.Settings;

import cn.com.valvirio.mms.dialog.ConfirmDialog;

class LocationSettingsConfirmListener implements ConfirmDialog.ConfirmListener {

    final CircleSharedImageActivity activity;

    LocationSettingsConfirmListener(CircleSharedImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        // 跳转到系统位置信息页面
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Started as a plain activity, so no result comes back here when the user returns.
        activity.startActivity(locationIntent);
    }

    @Override
    public void onCancel() {
    }

}
