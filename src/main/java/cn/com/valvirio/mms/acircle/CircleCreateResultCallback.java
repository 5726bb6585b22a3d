/*
 * Network callback for the circle-creation request: onStart shows the activity's loading state,
 * and onResult hands the JsonResponse back to CircleCreateActivity on the UI thread, choosing the
 * success or failure handler by response.isSuccess().
 */
package cn.com.valvirio.mms.acircle;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

import org.xutils.x;

class CircleCreateResultCallback extends Action {

    final CircleCreateActivity activity;

    CircleCreateResultCallback(CircleCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse response) {
        x.task().autoPost(() -> {
            if (response.isSuccess()) {
                activity.onCreateCircleSuccess(response);
            } else {
                activity.onCreateCircleFailed(response);
            }
        });
    }

}
