/*
 * Final step of the avatar change. On success it shows the cropped local image in the avatar view,
 * stores the uploaded file id (activity.memberId) as the circle picture in CircleListDao for
 * activity.groupId, and ends the loading state; failure goes to onUploadFailed.
 */
package cn.com.valvirio.mms.acircle;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.database.dao.CircleListDao;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.x;

class CirclePicUpdateCallback extends Action {

    final CircleMoreDetailActivity activity;

    CirclePicUpdateCallback(CircleMoreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        x.task().autoPost(() -> {
            if (response.isSuccess()) {
                // Loads from the local crop file, so the new avatar shows without fetching it from
                // the server.
                ImageLoader.loadImageWithFade(activity.cropUri.getEncodedPath(), ImageLoader.SIZE_65, activity.avatarImage, R.drawable.circle_head_circle);
                CircleListDao.updateCirclePic(activity.groupId, activity.memberId);
                activity.hideLoading();
            } else {
                activity.onUploadFailed(response);
            }
        });
    }

}
