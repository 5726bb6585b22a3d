/*
 * Handles the server reply to a delete request. On success, or on the one listed error code, it
 * shows a toast and deletes the matching local SMS by passing items to
 * SmsDbHelper.deleteSmsByThreadIds. Any other code only logs the mapped error message and leaves
 * local data untouched.
 */
package cn.com.valvirio.mms.helper;

import android.support.v4.util.LongSparseArray;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.ToastUtils;

import org.xutils.common.util.LogUtil;

final class DeleteCallback extends Action {
    final LongSparseArray items;

    DeleteCallback(LongSparseArray items) {
        this.items = items;
    }

    @Override
    public void onResult(JsonResponse json) {
        if (json.isSuccess()) {
            ToastUtils.show(R.string.vf_delete_success);
            SmsDbHelper.deleteSmsByThreadIds(items);
        } else if ("1100_501_03".equals(json.getCode())) {
            ToastUtils.show(R.string.delete_success);
            SmsDbHelper.deleteSmsByThreadIds(items);
        } else {
            LogUtil.e("VFunction send fail error msg : " + ErrorCodes.getMessage(json.getCode()));
        }
    }
}
