/*
 * On each accepted broadcast it starts ScreenService, reopens the talkie room from the lock screen
 * and stops TalkieLockService, at most once per two-second window.
 */
package cn.com.valvirio.mms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.valvirio.mms.helper.TalkieRoomHelper;
import cn.com.valvirio.mms.service.ScreenService;
import cn.com.valvirio.mms.service.TalkieLockService;

import org.xutils.common.util.LogUtil;

public class UnlockReceiver extends BroadcastReceiver {

    /**
     * Static, so every instance in the process shares the throttle. It starts again at 0 when the
     * process restarts.
     */
    private static long lastUnlockTime = 0L;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        long curTime = System.currentTimeMillis();
        // 2秒内只处理一次
        if (curTime - lastUnlockTime > 2000) {
            lastUnlockTime = curTime;
            LogUtil.d("BroadcastReceiver onReceive. start service action = " + intent.getAction());
            ScreenService.start(context);
            TalkieRoomHelper.openTalkieRoomFromLock();
            TalkieLockService.stopTalkieService();
        }
    }
}
