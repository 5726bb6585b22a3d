/*
 * Handles the add-blacklist response for one number: on success it sends an event and calls
 * BlacklistDao.changeToNormal for that number, otherwise it only logs the error code's message.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.database.dao.BlacklistDao;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.common.util.LogUtil;

final class AddBlacklistCallback extends Action {
    /**
     * The number the request was sent for, kept so the response can update the matching local
     * record.
     */
    final String mobile;

    AddBlacklistCallback(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void onResult(JsonResponse response) {
        if (response.isSuccess()) {
            EventSender.send(500028);
            BlacklistDao.changeToNormal(mobile);
        } else {
            LogUtil.e("add blackList fail : " + ErrorCodes.getMessage(response.getCode()));
        }
    }
}
