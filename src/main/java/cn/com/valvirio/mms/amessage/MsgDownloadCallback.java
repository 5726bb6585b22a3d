/*
 * Callback for a message download request, handled through x.task().post. On success it adjusts
 * the captured entity by action type and always writes it back with updateSmsRecord. Type 1 also
 * strips a bracketed prefix from the content, while types 1 and 5 set the read field to "0" and
 * stamp the download time. Any other type is written back unchanged, and a failure shows the
 * error-code message.
 */
package cn.com.valvirio.mms.amessage;

import android.os.SystemClock;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.utils.ToastUtils;

import org.xutils.common.util.LogUtil;

class MsgDownloadCallback extends Action {
    final MmsSmsSendActivity activity;
    final byte actionType;
    final MmsSmsEntity entity;

    MsgDownloadCallback(MmsSmsSendActivity activity, byte actionType, MmsSmsEntity entity) {
        this.activity = activity;
        this.actionType = actionType;
        this.entity = entity;
    }

    @Override
    public void onResult(JsonResponse result) {
        org.xutils.x.task().post(() -> {
            if (result == null) return;
            boolean success = result.isSuccess();
            if (!success) {
                ToastUtils.show(ErrorCodes.getMessage(result.getCode()));
            } else {
                if (1 == actionType) {
                    entity.setIsRead("0");
                    String content = entity.getMsgContent();
                    String content1 = content;
                    // For example, "[abcdefgh]hi" has "]" at index 9, which is above 8, so the
                    // content becomes "hi". A "]" at index 8 or less, or none at all (-1), keeps
                    // the content as it is.
                    int index = content1.indexOf("]");
                    if (index > 8) {
                        content1 = content1.substring(index + 1, content1.length());
                        LogUtil.i(" burn msg = " + content1);
                        entity.setMsgContent(content1);
                    }
                    //更新这条消息的时间戳
                    entity.setMsgDownTime(SystemClock.elapsedRealtime());
                } else if (5 == actionType) {
                    entity.setIsRead("0");
                    // elapsedRealtime counts from device boot, so this stamp compares only with
                    // other elapsedRealtime values, not with wall-clock dates.
                    entity.setMsgDownTime(SystemClock.elapsedRealtime());
                }
                SmsDbHelper.updateSmsRecord(entity);
            }
        });
    }
}
