/*
 * Handles the side-key broadcast for TalkieLockService. When the user is logged in and a positive
 * roomId is set, key down requests the microphone for that room. Key up releases it and tells
 * SafeTalkController to close recording. Other actions and states are only logged.
 */
package cn.com.valvirio.mms.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;
import cn.com.valvirio.mms.sip.SafeTalkController;

import org.xutils.common.util.LogUtil;

class TalkieLockReceiver extends BroadcastReceiver {
    final TalkieLockService service;

    TalkieLockReceiver(TalkieLockService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.d("BroadcastReceiver onReceive. action = " + action);
        if("valvirio.intent.action.sidekey".equals(action)){
            // A missing down extra counts as key up.
            boolean isDown = intent.getBooleanExtra("down",false);
            LogUtil.i("TalkieLockService isDown = " + isDown + "; isLock = " + AppConstants.isLoggedIn());

            if(AppConstants.isLoggedIn() && this.service.roomId > 0) {
                if (isDown) {
                    TalkieRoomHelper.requireMic(this.service.roomId, this.service);
                    // micRequested ends false after a press request and is set true before a
                    // release; the service is passed as the callback to both helper calls.
                    this.service.micRequested = false;
                } else {
                    this.service.micRequested = true;
                    TalkieRoomHelper.releaseMic(this.service.roomId, this.service);
                    SafeTalkController.getInstance().sendCloseRecord();
                }
            }
        }
    }
}
