/*
 * Applies the server's answer to a like sent from the image comment screen. On success it marks
 * the image as liked. It also writes the incremented count both to the database and to the
 * in-memory bigImgDetails entry. The like view is refreshed only if that image is still showing.
 * On failure it shows a toast.
 */
package cn.com.valvirio.mms.acircle;

import android.graphics.drawable.Drawable;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.database.dao.CircleBigImgDetailDao;
import cn.com.valvirio.mms.utils.ToastUtils;

import org.xutils.x;

/**
 * like result listener
 */
class LikeResultCallback extends Action {

    final CircleImageCommentActivity activity;
    final int position;

    LikeResultCallback(CircleImageCommentActivity activity) {
        this.activity = activity;
        // Copies the activity's position when the callback is built. It must therefore be created
        // at the moment the like is sent, so the result updates the liked image even after a
        // swipe.
        this.position = activity.position;
    }

    @Override
    public void onResult(JsonResponse response) {
        // update ui
        x.task().autoPost(() -> {
            if (response.isSuccess()) {
                // position is the one captured when the like was sent.
                CircleBigImgDetailDao.updateIsLike(activity.groupId, activity.shareId, activity.bigImgDetails.get(position).getImgListId());
                // The like count is kept as a string: it is parsed, increased by one and turned
                // back, so "4" becomes "5".
                String updateCount = String.valueOf(Integer.valueOf(activity.bigImgDetails
                        .get(position).getLikeCount()) + 1);
                CircleBigImgDetailDao.updateLikeCount(activity.bigImgDetails
                                .get(position).getGroupId(), activity.bigImgDetails
                                .get(position).getShareId(),
                        activity.bigImgDetails.get(position).getImgListId(),
                        updateCount);
                activity.bigImgDetails.get(position).setLikeCount(updateCount);
                activity.bigImgDetails.get(position).setIsLike("0");
                // The data changes above apply to the liked image no matter what; the views below
                // belong to the page now shown, so they are left untouched if the user has moved
                // to another image.
                if (position != activity.position) {
                    return;
                }
                Drawable drawable = activity.getResources().getDrawable(R.drawable.circle_like, null);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                activity.likeCountView.setCompoundDrawables(drawable, null, null, null);
                activity.likeCountView.setText(updateCount);
                // Made unclickable after the update, so this view cannot send a second like for
                // the same image.
                activity.likeCountView.setClickable(false);
            } else {
                ToastUtils.show(R.string.circle_like_fail);
            }
        });
    }
}
