/*
 * Binds the shared permission flow to an activity: RxPermissions and the application come from the
 * activity, and popups are anchored to the decor view of its window.
 */
package com.valvirio.vdk.base.permission;

import android.view.View;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valvirio.vdk.base.activity.PermissionsActivity;

public class ActivityPermissionsHelper extends PermissionsHelper {
    private PermissionsActivity activity;

    public ActivityPermissionsHelper(PermissionsActivity activity) {
        this.rxPermissions = new RxPermissions(activity);
        this.application = activity.getApplicationContext();
        this.activity = activity;
    }

    @Override
    public void release() {
        super.release();
        // After this, getAnchorView would dereference null, so no popup may be shown once the
        // helper is released.
        this.activity = null;
    }

    /**
     * Get the view to attach the popup.
     *
     * @return View object.
     */
    @Override
    protected View getAnchorView() {
        return activity.getWindow().getDecorView();
    }
}
