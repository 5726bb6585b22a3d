/*
 * Receives the reject popup's button result for a failed request: OK opens the app settings
 * screen, and cancel passes failure to the original caller's callback.
 */
package com.valvirio.vdk.base.permission;

import com.valvirio.vdk.support.callback.ResultCallback;

class SettingsReturnCallback implements ResultCallback<Void, Void> {

    final PermissionResultCallback parent;

    SettingsReturnCallback(PermissionResultCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Void aVoid) {
        openAppSettings(aVoid);
    }

    @Override
    public void onFailure(Void aVoid) {
        notifyDenied(aVoid);
    }

    public void notifyDenied(Void aVoid) {
        if (parent.callback != null) {
            parent.callback.onFailure(aVoid);
        }
    }

    public void openAppSettings(Void aVoid) {
        // No result reaches the caller on this path.
        parent.helper.openAppSettings();
    }
}
