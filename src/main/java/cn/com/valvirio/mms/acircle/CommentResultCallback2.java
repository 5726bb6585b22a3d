/*
 * Handles the server reply for a comment posted from the image comment screen. On success it calls
 * the activity's sendComment; otherwise it shows a failure toast.
 */
package cn.com.valvirio.mms.acircle;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.ToastUtils;

import org.xutils.x;

/**
 * comment result listener
 */
class CommentResultCallback2 extends Action {

    final CircleImageCommentActivity activity;

    CommentResultCallback2(CircleImageCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        // Posting here makes sendComment and the toast run on the main thread, whatever thread
        // delivers the result.
        x.task().autoPost(() -> {
            if (response.isSuccess()) {
                activity.sendComment();
            } else {
                ToastUtils.show(activity.getString(R.string.comment_failed));
            }
        });
    }
}
