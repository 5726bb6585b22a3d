/*
 * Handles the circle detail request result on the UI thread. Success passes the response to
 * submitParentUpdate to continue the update. Failure goes to the same onUploadFailed handler that
 * the upload callbacks use.
 */
package cn.com.valvirio.mms.acircle;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

import org.xutils.x;

class CircleMoreDetailResultCallback extends Action {

    final CircleMoreDetailActivity activity;

    CircleMoreDetailResultCallback(CircleMoreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        x.task().autoPost(() -> {
            if (response.isSuccess()) {
                activity.submitParentUpdate(response);
            } else {
                activity.onUploadFailed(response);
            }
        });
    }

}
