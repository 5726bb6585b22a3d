/*
 * Whatever the result, syncs account state and calls finishAll on ActivityStack; a failed result
 * is also logged with its error message, and onStart does nothing.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

import org.xutils.common.util.LogUtil;

final class SilentLogoutCallback extends Action {
    @Override
    public void onResult(JsonResponse response) {
        AccountApi.syncAccountState();
        ActivityStack.getInstance().finishAll();
        if (!response.isSuccess()) {
            LogUtil.e("Silent logout is fail caused by : " + ErrorCodes.getMessage(response.getCode()));
        }
    }

    @Override
    public void onStart() {
    }
}
