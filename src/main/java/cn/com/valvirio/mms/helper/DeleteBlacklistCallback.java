/*
 * Handles the delete-blacklist response for one number: on success it removes the number's local
 * records and then sends an event, and on failure it only logs the error message.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.database.dao.BlacklistDao;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.common.util.LogUtil;

final class DeleteBlacklistCallback extends Action {
    final String mobile;

    DeleteBlacklistCallback(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void onResult(JsonResponse response) {
        if (response.isSuccess()) {
            // Local data changes only after the server reports success, so a failed request keeps
            // the local entry.
            BlacklistDao.delByMobile(mobile);
            EventSender.send(500029);
        } else {
            LogUtil.e("delete blackList fail : " + ErrorCodes.getMessage(response.getCode()));
        }
    }
}
