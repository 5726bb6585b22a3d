/*
 * Result callback for sending a comment, run on the UI thread. Success saves the comment locally
 * through NewCommentActivity. Failure shows the comment_failed toast without touching local data.
 */
package cn.com.valvirio.mms.acircle;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.ToastUtils;

import org.xutils.x;

class CommentResultCallback extends Action {

    final NewCommentActivity activity;

    CommentResultCallback(NewCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        x.task().autoPost(() -> {
            if (response.isSuccess()) {
                // The local save happens only after the server reports success.
                activity.saveLocalComment();
            } else {
                ToastUtils.show(activity.getString(R.string.comment_failed));
            }
        });
    }

}
