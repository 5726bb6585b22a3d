package com.valvirio.vdk.base.permission;

import com.valvirio.vdk.support.callback.ResultCallback;

/**
 * Both methods succeed at once when no permission is missing. The callback may be null.
 */
public interface PermissionRequester {
    /**
     * Shows an inquiry popup explaining why the permissions are needed before requesting any
     * missing ones, and notifies the result.
     */
    void hintRequestPermissions(ResultCallback<Void, Void> callback, String... permissions);

    /**
     * Request permissions, send request, and notify result.
     */
    void requestPermissions(ResultCallback<Void, Void> callback, String... permissions);
}
