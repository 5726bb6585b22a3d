/*
 * Receives the rationale popup's button result: OK reruns requestPermissions with the same caller
 * callback and permissions, and cancel reports failure to the caller.
 */
package com.valvirio.vdk.base.permission;

import com.valvirio.vdk.support.callback.ResultCallback;

class RetryCallback implements ResultCallback<Void, Void> {

    final PermissionsHelper helper;
    final ResultCallback<Void, Void> callback;
    final String[] permissions;

    RetryCallback(PermissionsHelper helper, ResultCallback<Void, Void> callback, String[] permissions) {
        this.helper = helper;
        this.callback = callback;
        this.permissions = permissions;
    }

    @Override
    public void onSuccess(Void aVoid) {
        retryRequest(aVoid);
    }

    @Override
    public void onFailure(Void aVoid) {
        notifyDenied(aVoid);
    }

    public void notifyDenied(Void aVoid) {
        if (callback != null) {
            callback.onFailure(aVoid);
        }
    }

    public void retryRequest(Void aVoid) {
        // The missing check runs again, so permissions granted in the meantime succeed without a
        // system prompt.
        helper.requestPermissions(callback, permissions);
    }
}
