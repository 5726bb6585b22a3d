/*
 * Callback for the image upload in CircleMoreDetailActivity. It shows loading when the request
 * starts, and on success records the returned file id before requesting the circle detail. On
 * failure it calls onUploadFailed.
 */
package cn.com.valvirio.mms.acircle;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

import org.xutils.x;

class CircleMoreDetailUploadCallback extends Action {

    final CircleMoreDetailActivity activity;

    CircleMoreDetailUploadCallback(CircleMoreDetailActivity activity) {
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
                // Set before requestCircleDetail; CirclePicUpdateCallback later writes this id
                // into the local circle record.
                activity.memberId = response.getString("fileId");
                activity.requestCircleDetail();
            } else {
                activity.onUploadFailed(response);
            }
        });
    }

}
