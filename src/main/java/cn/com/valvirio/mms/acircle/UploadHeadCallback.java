/*
 * Tracks the upload of a chosen circle head image and keeps the local file path it was built with.
 * Loading is shown on start and hidden when the reply is handled on the main thread. On success,
 * the returned fileId becomes the activity's headUrl, which CreateCircleCallback later saves, and
 * the local image is shown. On failure, a toast appears and the head view falls back to the
 * placeholder.
 */
package cn.com.valvirio.mms.acircle;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.x;

/**
 * upload head image callback
 */
class UploadHeadCallback extends Action {

    final CircleCreateActivity activity;
    final String path;

    UploadHeadCallback(CircleCreateActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse response) {
        x.task().autoPost(() -> {
            activity.hideLoading();
            if (response.isSuccess()) {
                activity.headUrl = response.getString("fileId");
                ImageLoader.loadImageResource(path, ImageLoader.SIZE_65, this.activity.headImage, R.drawable.circle_head_circle, false);
            } else {
                ToastUtils.show(R.string.upload_img_fail);
                ImageLoader.loadImageWithResPlaceholder(null, ImageLoader.SIZE_65, this.activity.headImage, R.drawable.circle_head_circle);
            }
        });
    }
}
