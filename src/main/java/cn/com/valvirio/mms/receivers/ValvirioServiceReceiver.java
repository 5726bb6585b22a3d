/*
 * Maps account login and logout broadcasts to events 900001 and 900002. Any other action posts
 * nothing but is still logged.
 */
package cn.com.valvirio.mms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.common.util.LogUtil;

/**
 * 接收VargoService账号登录、登出的广播
 *
 */
public class ValvirioServiceReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Comparing from the literal keeps a null action from throwing; such an action falls
        // through to the log line.
        if ("valvirio.intent.action.ACCOUNT_LOGIN".equals(action)) {
            EventSender.send(900001);
        } else if ("valvirio.intent.action.ACCOUNT_LOGOUT".equals(action)) {
            EventSender.send(900002);
        }
        LogUtil.i("Received a ValvirioService BroadCast, action : "+action);
    }
}
