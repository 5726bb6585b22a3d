package cn.com.valvirio.mms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.xutils.common.util.LogUtil;

/**
 * Description:  来电广播，注册通话状态监听
 */
public class PhoneReceiver extends BroadcastReceiver {

    private static CallStateListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("BroadcastReceiver onReceive. action = " + intent.getAction());
        if (listener == null) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            listener = new CallStateListener(this);
            manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
