/*
 * Relays command broadcasts to a SafeTalkService supplied at construction. The commandKey extra
 * picks one service call, and any exception from that call is printed and swallowed. Keys outside
 * 2 to 8, including the -1 default when the extra is missing, do nothing.
 */
package cn.com.valvirio.mms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.valvirio.mms.service.SafeTalkService;

/**
 * 按广播中的commandKey调用SafeTalkService对应操作
 *
 */
public class SafeTalkReceiver extends BroadcastReceiver {

    /**
     * Set once by the constructor. If it is null, every handled command throws
     * NullPointerException, which the catch blocks only print.
     */
    private SafeTalkService service;

    public SafeTalkReceiver(SafeTalkService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra("commandKey", -1)){
            case 2:
                try {
                    service.unregisterAccount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The whole intent goes to startCall, so the call details travel as extras of this
            // same broadcast.
            case 3: // call
                try {
                    service.startCall(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    service.hangupCall();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Keys 5 and 6 mute and unmute the microphone, and keys 7 and 8 do the same for the
            // speaker.
            case 5: // stop talk
                try {
                    service.setMicMuted(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6: // start talk
                try {
                    service.setMicMuted(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7: // stop listening
                try {
                    service.setSpeakerMuted(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                try {
                    service.setSpeakerMuted(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        };
    }
}
