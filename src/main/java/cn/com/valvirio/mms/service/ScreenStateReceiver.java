/*
 * Receives broadcasts for ScreenService and turns screen-on into event 800009 and screen-off into
 * event 800008. Any other action is only logged.
 */
package cn.com.valvirio.mms.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.common.util.LogUtil;

class ScreenStateReceiver extends BroadcastReceiver {
    final ScreenService service;

    ScreenStateReceiver(ScreenService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction may return null, so the comparisons below put the constant first.
        String action = intent.getAction();
        LogUtil.d("BroadcastReceiver onReceive. action = " + action);
        if(Intent.ACTION_SCREEN_ON.equals(action)){
            EventSender.send(800009);
        }else if(Intent.ACTION_SCREEN_OFF.equals(action)){
            EventSender.send(800008);
        }
    }
}
