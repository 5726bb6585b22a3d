/*
 * Wraps another Action and forwards both onStart and onResult to it unchanged;
 * UserSession.updateNicknameRemote uses it for the nickname request.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

final class LoginCallback extends Action {
    final Action delegate;

    LoginCallback(Action delegate) {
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
