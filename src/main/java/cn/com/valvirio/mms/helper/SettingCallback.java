/*
 * Forwards onStart and onResult unchanged to the wrapped Action; UserSession.updateFlagRemote uses
 * it for the flag update request.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

final class SettingCallback extends Action {
    final Action delegate;

    SettingCallback(Action delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onResult(JsonResponse result) {
        delegate.onResult(result);
    }
}
