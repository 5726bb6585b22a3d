/*
 * Handles a silent login result for the given mobile. On success it stores the login through
 * AccountApi.afterLogin, sends the event code saved in UserSession unless it is -1 and resets it
 * to -1 so it fires once, then sends event 9004; failures are logged. silentLoginRunning is
 * cleared either way.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

import com.alibaba.fastjson.JSONObject;

import org.xutils.common.util.LogUtil;

final class SilentLoginCallback extends Action {
    final String mobile;

    SilentLoginCallback(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void onResult(JsonResponse response) {
        if (response.isSuccess()) {
            JSONObject jsonObject = response.getJsonObject();
            AccountApi.afterLogin(mobile, jsonObject);

            int whatcmd = UserSession.getReqLogin();
            if (whatcmd != -1) {
                EventSender.send(whatcmd);
                UserSession.setReqLogin(-1);
            }

            EventSender.send(9004);
        } else {
            LogUtil.e("Silent login is fail caused by : " + ErrorCodes.getMessage(response.getCode()));
        }
        AccountApi.silentLoginRunning = false;
    }
}
