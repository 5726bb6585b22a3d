/*
 * Keeps a talkie room session open while the service runs, and listens for the side-key broadcast.
 * onStartCommand joins the room from the room_id extra, syncs the room's members and requests
 * audio focus. A missing or non-positive id stops the service instead. Mic request results arrive
 * through onSucceeded, which opens or closes recording depending on micRequested.
 */
package cn.com.valvirio.mms.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;
import cn.com.valvirio.mms.interfaces.ResultListener;
import cn.com.valvirio.mms.sip.SafeTalkController;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class TalkieLockService extends Service implements ResultListener{
    private final static String ACTION_SIDEKEY="valvirio.intent.action.sidekey";

    /**
     * The receiver gets this service. It is registered in onCreate and unregistered in onDestroy,
     * so it listens only between those two calls.
     */
    private final BroadcastReceiver receiver = new TalkieLockReceiver(this);

     long roomId;

    /**
     * Chooses the branch in onSucceeded. When it is false, a successful response opens recording.
     * When it is true, a successful response releases the mic and closes recording.
     */
    boolean micRequested;

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SIDEKEY);
        registerReceiver(receiver, filter);

        LogUtil.d("registerReceiver... "+ACTION_SIDEKEY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);

        LogUtil.d("unregisterReceiver... "+ACTION_SIDEKEY);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean isMute=false;
        if (intent != null) {
            roomId = intent.getLongExtra("room_id", 0);
            isMute = intent.getBooleanExtra("is_mute", false);
        }
        // roomId is a field, so a redelivered null intent reuses this instance's last id. A fresh
        // instance still holds 0 and stops itself.
        if (roomId <= 0 ) {
            LogUtil.w("Start talkie receive service. but not found roomId. stop service.");
            stopSelf();
            return START_NOT_STICKY;
        }
        TalkieRoomHelper.joinRoom(roomId);
              TalkieRoomHelper.syncMembers(roomId);
        MmsUtils.requestAudioFocus(true);


        return START_STICKY;
    }

    @Override
    public void onSucceeded(ResponseWrapper response) {
        if (response.isSuccess()) {
            if (micRequested == false) {
                LogUtil.i("Request the mic success startServiceRecord.");
                SafeTalkController.getInstance().sendOpenRecord();

            } else {
                // Passing this as the listener sends the release result back into onSucceeded,
                // where the same micRequested test handles it.
                TalkieRoomHelper.releaseMic(roomId,this);
                SafeTalkController.getInstance().sendCloseRecord();
                LogUtil.i("Request the mic success releaseMic.");
            }
        } else {
            // Any unsuccessful response closes recording and logs the message for its result code.
            SafeTalkController.getInstance().sendCloseRecord();
            LogUtil.e("Request mic fail. msg = " + ErrorCodes.getMessage(response.getResultCode()));
        }
    }

    @Override
    public void onFailed(ResponseWrapper response) {

    }



    public static void startTalkieService(long roomId,boolean isMute) {
        LogUtil.d("startTalkieService");
        final Context context = x.app().getApplicationContext();
        final Intent intent = new Intent(context,TalkieLockService.class);
        intent.putExtra("room_id",roomId);
        intent.putExtra("is_mute",isMute);
        context.startService(intent);
    }

    public static void stopTalkieService() {
        final Context context = x.app().getApplicationContext();
        final Intent intent = new Intent(context,TalkieLockService.class);

        context.stopService(intent);
        LogUtil.d("stopTalkieService");

    }
}
