/*
 * Logs every call state change and posts event 800004 through EventSender when a call starts
 * ringing. It stores the latest state in the static lastCallState, which isInCall reads.
 */
package cn.com.valvirio.mms.utils;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import org.xutils.common.util.LogUtil;

/**
 * 电话状态监听
 */

public class CallStateListener extends PhoneStateListener {

    private Context context;
    /**
     * Shared by all instances and starting as idle, so isInCall reports false until the first
     * callback arrives.
     */
    public static int lastCallState = TelephonyManager.CALL_STATE_IDLE;

    public CallStateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        LogUtil.i("[Listener]电话号码:" + phoneNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                LogUtil.i("[Listener]电话挂断:" + phoneNumber);
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                EventSender.send(800004);
                LogUtil.i("[Listener]等待接电话:" + phoneNumber);
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                LogUtil.i("[Listener]通话中:" + phoneNumber);
                break;
        }
        // Stored after the switch, so any state value replaces the previous one, including values
        // the switch ignores.
        lastCallState = state;
        super.onCallStateChanged(state, phoneNumber);
    }

    public static boolean isInCall(){
        return lastCallState == TelephonyManager.CALL_STATE_OFFHOOK || lastCallState == TelephonyManager.CALL_STATE_RINGING;
    }
}
