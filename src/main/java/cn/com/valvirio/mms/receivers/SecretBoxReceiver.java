/*
 * Republishes the threadIds list carried by a broadcast as event 600033.
 */
package cn.com.valvirio.mms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.valvirio.mms.utils.EventSender;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;

public class SecretBoxReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Raw ArrayList cast. A missing extra gives null, which is logged and sent as it is; a
        // value that is not a list throws ClassCastException.
        ArrayList threadIds = (ArrayList) intent.getSerializableExtra("threadIds");
        LogUtil.i("SecretBoxReceiver threadIds : " + threadIds);
        EventSender.send(600033, threadIds);
    }
}
