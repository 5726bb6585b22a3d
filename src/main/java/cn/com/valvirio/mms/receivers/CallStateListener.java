/*
 * Phone call state listener tied to a PhoneReceiver. When the phone rings it stops whatever
 * AudioPlayer is playing and posts event 500042; the idle and off-hook states do nothing.
 */
package cn.com.valvirio.mms.receivers;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.com.valvirio.mms.helper.AudioPlayer;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.common.util.LogUtil;

/**
 * Description:  通话状态监听
 */
class CallStateListener extends PhoneStateListener {

    final PhoneReceiver receiver;

    CallStateListener(PhoneReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // 通话状态空闲
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // 通话中
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                // 来电时停止正在播放的音频
                LogUtil.i("==== 来电话了...");
                // The player is a shared singleton, and the isPlaying check keeps stopPlaying from
                // running when nothing is active. The event is posted on every ring either way.
                AudioPlayer player = AudioPlayer.getInstance();
                if(player.isPlaying()){
                    player.stopPlaying();
                }
                EventSender.send(500042);

                break;
        }
    }
}
