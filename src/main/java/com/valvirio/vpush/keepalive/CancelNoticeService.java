/*
 * Briefly puts a service in the foreground and then takes it out again. On versions before API 26
 * it starts foreground with an empty notification. A background thread then waits 300 ms, removes
 * that notification by the same id, and stops the service.
 */
package com.valvirio.vpush.keepalive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;

import com.valvirio.vdk.base.service.BaseService;
import com.valvirio.vdk.base.viewmodel.EmptyServiceViewModel;
import com.valvirio.vdk.support.annotation.ViewModelClass;

/**
 * 短暂进入前台, 随后取消通知并停止自身.
 */
@ViewModelClass(EmptyServiceViewModel.class)
public class CancelNoticeService extends BaseService<EmptyServiceViewModel> {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // startForeground runs only below API 26. On newer versions the thread below still stops
        // foreground, cancels the id and stops the service.
        if (Build.VERSION.SDK_INT < 26) {
            startForeground(-1314520, new Notification.Builder(this).build());
        }
        getLog().debug("CancelNoticeService onStartCommand.6");

        // The sleep runs on a new thread so onStartCommand returns without blocking the main
        // thread.
        new Thread(() -> {
            SystemClock.sleep(300);
            stopForeground(true);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(-1314520);
            }
            stopSelf();
        }).start();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * NotificationChannel exists only from API 26, hence the annotation; the channel is created
     * with high importance.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setLightColor(Color.WHITE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(channel);
    }

}
