/*
 * Wraps the caller's callback around a system permission request: a grant passes straight through,
 * while a denial opens the reject popup and hands this object on so that popup's cancel can still
 * reach the caller.
 */
package com.valvirio.vdk.base.permission;

import com.valvirio.vdk.support.callback.ResultCallback;

class PermissionResultCallback implements ResultCallback<Void, Void> {

    final PermissionsHelper helper;
    final ResultCallback<Void, Void> callback;

    PermissionResultCallback(PermissionsHelper helper, ResultCallback<Void, Void> callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Void aVoid) {
        notifySuccess(aVoid);
    }

    @Override
    public void onFailure(Void aVoid) {
        showRejectPopup(aVoid);
    }

    public void showRejectPopup(Void aVoid) {
        helper.showRejectPopup(new SettingsReturnCallback(this));
    }

    public void notifySuccess(Void aVoid) {
        // A null caller callback is allowed; the result is then dropped.
        if (callback != null) {
            callback.onSuccess(aVoid);
        }
    }
}
