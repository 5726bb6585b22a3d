/*
 * Application entry point that installs AppComponentFactory as the repository. At start-up it
 * initialises preferences and registers an activity-tracking model for lifecycle callbacks. On
 * Android O and later it also creates the notification channel that pushes are posted to.
 */
package com.valvirio.vpush.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vdk.support.logging.Logger;
import com.valvirio.vpush.PreferenceUtils;
import com.valvirio.vpush.models.ActivityTrackerViewModel;

@SuppressWarnings("unused")
public class ValvirioApp extends ViewModelApplication {

    private ActivityTrackerViewModel models;

    @Override
    protected BaseRepository createRepository() {
        return new AppComponentFactory(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceUtils.init(this);
        // The models must exist before they are registered, and the instance kept in this field is
        // the one onTerminate later unregisters.
        models = createModels();
        registerActivityLifecycleCallbacks(models);
        createNotificationChannel();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Unregisters the same object stored in models during onCreate, so that field must not be
        // reassigned in between.
        unregisterActivityLifecycleCallbacks(models);
    }

    protected ActivityTrackerViewModel createModels() {
        return ActivityTrackerViewModel.getInstance(getRepository());
    }

    public Logger getSupportComponent() {
        return getRepository().getLog();
    }

    @NonNull
    @Override
    public String getAppName() {
        return "";
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26 (O); earlier versions need none. Creating a
        // channel whose id already exists does not add a second one, so repeating this on every
        // start leaves a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "vpush_cid");
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // IMPORTANCE_HIGH lets notifications on this channel make sound and appear as
            // heads-up.
            NotificationChannel channel = new NotificationChannel("vpush_cid", "推送消息", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId("vpush_cid");
        }

    }

    public static boolean isDebug() {
        return true;
    }
}
