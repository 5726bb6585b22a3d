package cn.com.valvirio.mms.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import org.xutils.common.util.LogUtil;

/**
 * Keeps ScreenStateReceiver registered for screen on/off while the service runs.
 */
public class ScreenService extends Service {

    private final BroadcastReceiver receiver = new ScreenStateReceiver(this);

    public static void start(Context context) {
        context.startService(new Intent(context, ScreenService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, filter);

        LogUtil.d("registerReceiver... screen on/off");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
