/*
 * Unpacks a push message broadcast into its fields and forwards them as event 100022, in a fixed
 * order. An intent without extras is ignored.
 */
package cn.com.valvirio.mms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 接收推送消息广播的接收器
 *
 */
public class VPushReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (x.isDebug()) {
            LogUtil.d("AppReceiver action = "+action);
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Bundle getters return 0 or null for absent keys, so a partial message is still
            // forwarded with those defaults. The account key becomes cId.
            long pushId = bundle.getLong("pushId");
            byte spaceId = bundle.getByte("spaceId");
            long mobile = bundle.getLong("mobile");
            int modCode = bundle.getInt("modCode");
            int funCode = bundle.getInt("funCode");
            String data = bundle.getString("data");
            String cId = bundle.getString("account");
            EventSender.send(100022, pushId, spaceId, mobile, modCode, funCode, data, cId);
        }
    }

}
