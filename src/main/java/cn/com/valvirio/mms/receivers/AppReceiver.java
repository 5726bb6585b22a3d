/*
 * Listens for connectivity changes and republishes them as app events: 100007 when NetworkUtil
 * reports an available network, and 100008 otherwise. register must run before any broadcast
 * arrives, and unregister undoes it on the same context. Only the connectivity action is added to
 * the filter and tested in onReceive.
 */
package cn.com.valvirio.mms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.NetworkUtil;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 接收网络状态变化广播的接收器
 *
 */
public class AppReceiver extends BroadcastReceiver {

    private static final String connectivityAction="android.net.conn.CONNECTIVITY_CHANGE";

    private static final String timeTickAction="android.intent.action.TIME_TICK";

    private static final String timeSetAction="android.intent.action.TIME_SET";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (x.isDebug()) {
            LogUtil.d("AppReceiver action = "+action);
        }
        // The constant is on the left, so a null action fails the test instead of throwing.
        if (connectivityAction.equals(action)){
            if (NetworkUtil.isNetworkAvailable()) {
                EventSender.send(100007);
            } else {
                EventSender.send(100008);
            }
        }
    }

    /**
     * Description 注册系统事件的监听
     * @param context
     */
    public void register(Context context){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(connectivityAction);
        context.registerReceiver(this,intentFilter);
    }

    /**
     * The platform throws IllegalArgumentException if this receiver was not registered on the
     * given context.
     */
    public void unregister(Context context){
        context.unregisterReceiver(this);
    }

}
