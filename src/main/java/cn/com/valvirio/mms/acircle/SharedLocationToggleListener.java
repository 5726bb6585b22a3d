/*
 * Reacts to the location toggle by consulting the getGps flag rather than isChecked. If location
 * is on ("1") it turns the flag off and unchecks the toggle; otherwise it asks the activity to
 * check whether location is enabled.
 */
package cn.com.valvirio.mms.acircle;

import android.widget.CompoundButton;

class SharedLocationToggleListener implements CompoundButton.OnCheckedChangeListener {

    final CircleSharedImageActivity activity;

    SharedLocationToggleListener(CircleSharedImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if ("1".equals(activity.getGps)) {
            activity.getGps = "0";
            activity.locationToggle.setChecked(false);
        } else {
            activity.checkLocationEnabled();
        }
    }

}
