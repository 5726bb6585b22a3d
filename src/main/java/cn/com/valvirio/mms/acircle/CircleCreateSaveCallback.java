/*
 * Callback for the circle save step. On success it goes on to upload the circle head image for the
 * circleId fixed at construction. On failure it reuses the creation failure handler.
 */
package cn.com.valvirio.mms.acircle;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

import org.xutils.x;

class CircleCreateSaveCallback extends Action {

    final CircleCreateActivity activity;
    /**
     * Passed to uploadCircleHead as given to the constructor; the response is not read for it.
     */
    final String circleId;

    CircleCreateSaveCallback(CircleCreateActivity activity, String circleId) {
        this.activity = activity;
        this.circleId = circleId;
    }

    @Override
    public void onResult(JsonResponse response) {
        // Both branches run through autoPost, so the activity methods touch views on the main
        // thread.
        x.task().autoPost(() -> {
            if (response.isSuccess()) {
                activity.uploadCircleHead(response, circleId);
            } else {
                activity.onCreateCircleFailed(response);
            }
        });
    }

}
