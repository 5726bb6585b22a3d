package com.valvirio.vdk.base.activity;

import com.valvirio.vdk.support.callback.ResultCallback;

/**
 * 权限请求回调类
 */
class ActivityPermissionCallback implements ResultCallback<Void, Void> {

    final BaseInitActivity activity;

    ActivityPermissionCallback(BaseInitActivity activity) {
        this.activity = activity;
    }

    /**
     * Denial finishes the host activity.
     */
    @Override
    public void onFailure(Void aVoid) {
        finishActivity(aVoid);
    }

    @Override
    public void onSuccess(Void granted) {
        // A grant only marks the permission request as finished. The activity stays open.
        markPermissionsFinished(granted);
    }

    public void finishActivity(Void granted) {
        activity.finish();
    }

    public void markPermissionsFinished(Void denied) {
        activity.setRequestPermissionsFinish();
    }
}
