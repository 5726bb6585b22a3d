/*
 * Forwards the server's reply to the avatar-update request to the Action that started the upload;
 * only onResult is forwarded.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

class AvatarUploadCallback extends Action {
    final AvatarUploadTask task;

    AvatarUploadCallback(AvatarUploadTask task) {
        this.task = task;
    }

    @Override
    public void onResult(JsonResponse json) {
        task.callback.onResult(json);
    }
}
