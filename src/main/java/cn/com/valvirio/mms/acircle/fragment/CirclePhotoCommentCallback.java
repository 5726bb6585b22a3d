/*
 * Handles the server reply to posting a comment on a photo. It runs on the UI thread through
 * autoPost: on success the fragment's sendComment runs, and on failure a comment-failed toast is
 * shown.
 */
package cn.com.valvirio.mms.acircle.fragment;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.ToastUtils;

import org.xutils.x;

class CirclePhotoCommentCallback extends Action {

    private final CircleEventCommentPhotoFragment fragment;

    CirclePhotoCommentCallback(CircleEventCommentPhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(JsonResponse response) {
        x.task().autoPost(() -> {
            if (response.isSuccess()) {
                fragment.sendComment();
            } else {
                ToastUtils.show(x.app().getString(R.string.comment_failed));
            }
        });
    }
}
