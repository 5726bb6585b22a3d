/*
 * Handles the server reply to a delete request the same way as DeleteCallback, but clears local
 * SMS through SmsDbHelper.deleteSmsByDates with items and key. Success or the one listed error
 * code shows a toast and deletes, while any other code only logs the mapped message.
 */
package cn.com.valvirio.mms.helper;

import android.util.SparseLongArray;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.ToastUtils;

import org.xutils.common.util.LogUtil;

final class SparseDeleteCallback extends Action {
    final SparseLongArray items;
    final long key;

    SparseDeleteCallback(SparseLongArray items, long key) {
        this.items = items;
        this.key = key;
    }

    @Override
    public void onResult(JsonResponse json) {
        if (json.isSuccess()) {
            ToastUtils.show(R.string.vf_delete_success);
            SmsDbHelper.deleteSmsByDates(items, key);
        } else if ("1100_501_03".equals(json.getCode())) {
            ToastUtils.show(R.string.delete_success);
            SmsDbHelper.deleteSmsByDates(items, key);
        } else {
            LogUtil.e("VFunction send fail error msg : " + ErrorCodes.getMessage(json.getCode()));
        }
    }
}
