/*
 * Callback for a retry request, with the reply handled through x.task().post. A null reply is
 * ignored, and a failure shows the message for its error code. A success passes the captured
 * entity to MmsSmsSendActivity.onEntityVerified.
 */
package cn.com.valvirio.mms.amessage;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.utils.ToastUtils;

class MmsSmsRetryCallback extends Action {
    final MmsSmsSendActivity activity;
    final MmsSmsEntity entity;

    MmsSmsRetryCallback(MmsSmsSendActivity activity, MmsSmsEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onResult(JsonResponse result) {
        org.xutils.x.task().post(() -> {
            // A null reply produces neither a toast nor a verify call.
            if (result == null) return;
            boolean success = result.isSuccess();
            if (!success) {
                ToastUtils.show(ErrorCodes.getMessage(result.getCode()));
            } else {
                MmsSmsSendActivity.onEntityVerified(activity, entity);
            }
        });
    }
}
