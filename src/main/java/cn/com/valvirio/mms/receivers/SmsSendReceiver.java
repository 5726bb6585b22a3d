/*
 * Accepts a broadcast request to send an SMS. It turns SOS mode on in ConfigDao and forwards the
 * address, body, flags and package name as event 600031.
 */
package cn.com.valvirio.mms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.common.util.LogUtil;

/**
 * Description:发送短信广播接收者
 */
public class SmsSendReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        LogUtil.i("SmsSendReceiver onReceive");
        String number = intent.getStringExtra("address");
        String body = intent.getStringExtra("body");
        // del_sms and isForceSms default to false. packageName may be null and is forwarded as it
        // is.
        boolean isHide = intent.getBooleanExtra("del_sms", false);
        boolean isForce = intent.getBooleanExtra("isForceSms", false);
        String packageName = intent.getStringExtra("packageName");

        // A missing address or body rejects the request before isOpenSos is set, so an incomplete
        // request leaves the configuration unchanged.
        if(TextUtils.isEmpty(number) || TextUtils.isEmpty(body)){
            return;
        }

        ConfigDao.putBoolean("isOpenSos", true);

        LogUtil.i("====address : " + number + " body : " + body);
        EventSender.send(600031, number, body, isHide, isForce, packageName);
    }
}
