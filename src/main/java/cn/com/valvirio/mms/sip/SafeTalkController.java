/*
 * Sends SafeTalk control commands as broadcasts. Each method logs, takes the application context
 * from xUtils, and broadcasts an intent with one fixed action and an integer commandKey extra that
 * tells the receiver which command it is. The only state is the lazily created shared instance,
 * and the methods can be called in any order.
 */
package cn.com.valvirio.mms.sip;

import android.content.Context;
import android.content.Intent;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 通过广播发送 SafeTalk 控制命令
 */
public class SafeTalkController {

    private static SafeTalkController instance;

    /**
     * The outer null check skips the lock once the instance exists, and the inner one keeps two
     * racing threads from each creating an instance.
     */
    public static SafeTalkController getInstance() {
        if (instance == null) {
            synchronized (SafeTalkController.class) {
                if (instance == null) {
                    instance = new SafeTalkController();
                }
            }
        }
        return instance;
    }

    public void sendUnregister() {
        LogUtil.i("SafeTalk unRegisterFS : 呼叫");
        Context context = x.app();
        Intent intent = new Intent("cn.com.valvirio.mms.SAFE_TALK_COMMAND_ACTION");
        // The command keys are 2 unregister, 3 start call, 4 stop call, 5 close record, 6 open
        // record, 7 close playback and 8 open playback; the receiver must use the same numbers.
        intent.putExtra("commandKey", 2);
        context.sendBroadcast(intent);
    }

    public void sendStartCall(String roomId) {
        LogUtil.i("SafeTalk startCall : 呼叫");
        Context context = x.app();
        Intent intent = new Intent("cn.com.valvirio.mms.SAFE_TALK_COMMAND_ACTION");
        intent.putExtra("commandKey", 3);
        // Start call is the only command that carries a payload, the room id under call_roomId.
        intent.putExtra("call_roomId", roomId);
        context.sendBroadcast(intent);
    }

    public void sendStopCall() {
        LogUtil.i("SafeTalk stopCall : 挂断");
        Context context = x.app();
        Intent intent = new Intent("cn.com.valvirio.mms.SAFE_TALK_COMMAND_ACTION");
        intent.putExtra("commandKey", 4);
        context.sendBroadcast(intent);
    }

    public void sendCloseRecord() {
        LogUtil.i("SafeTalk closeRecord : 关闭声音录入");
        Context context = x.app();
        Intent intent = new Intent("cn.com.valvirio.mms.SAFE_TALK_COMMAND_ACTION");
        intent.putExtra("commandKey", 5);
        context.sendBroadcast(intent);
    }

    public void sendOpenRecord() {
        LogUtil.i("SafeTalk openRecord : 打开声音录入");
        Context context = x.app();
        Intent intent = new Intent("cn.com.valvirio.mms.SAFE_TALK_COMMAND_ACTION");
        intent.putExtra("commandKey", 6);
        context.sendBroadcast(intent);
    }

    public void sendClosePlayVoice() {
        LogUtil.i("SafeTalk closePlayVoice : 听不到对方声音");
        Context context = x.app();
        Intent intent = new Intent("cn.com.valvirio.mms.SAFE_TALK_COMMAND_ACTION");
        intent.putExtra("commandKey", 7);
        context.sendBroadcast(intent);
    }

    public void sendOpenPlayVoice() {
        LogUtil.i("SafeTalk openPlayVoice : 可以听到对方声音");
        Context context = x.app();
        Intent intent = new Intent("cn.com.valvirio.mms.SAFE_TALK_COMMAND_ACTION");
        intent.putExtra("commandKey", 8);
        context.sendBroadcast(intent);
    }
}
