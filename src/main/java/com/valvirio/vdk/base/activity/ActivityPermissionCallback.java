package com.valvirio.vdk.base.activity;

import com.valvirio.vdk.support.callback.ResultCallback;

/**
 * 权限请求回调类
 */
class ActivityPermissionCallback implements ResultCallback<Void> {

    final BaseInitActivity activity;

    ActivityPermissionCallback(BaseInitActivity activity) {
        this.activity = activity;
    }

    /**
     * Denial only marks the permission request as finished. The activity stays open.
     */
    @Override
    public void onDenied(Void aVoid) {
        markPermissionsFinished(aVoid);
    }

    @Override
    public void onGranted(Void granted) {
        // A grant finishes the host activity.
        finishActivity(granted);
    }

    public void finishActivity(Void granted) {
        activity.finish();
    }

    public void markPermissionsFinished(Void denied) {
        activity.setRequestPermissionsFinish();
    }
}
