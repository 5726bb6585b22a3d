/*
 * Receives the OPPO push SDK's registration result. Code 0 stores the returned registration id in
 * the PushClient2 singleton. Any other code is only logged as a warning through the application.
 */
package com.valvirio.vpush.vendor;

import com.coloros.mcssdk.callback.PushAdapter;
import com.valvirio.vdk.a.debug.LogUtil2;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vpush.PushClient2;

final class OppoRegisterCallback extends PushAdapter {

    final ViewModelApplication application;

    OppoRegisterCallback(ViewModelApplication application) {
        this.application = application;
    }

    @Override
    public void onRegister(int code, String s) {
        // Only zero counts as success.
        if (code == 0) {
            PushClient2.getInstance().setRegId(s);
        } else {
            //注册失败
            LogUtil2.logWarn(application, "onRegister is error : " + code);
        }
    }
}
