/*
 * Tracks whether the app is in the foreground by counting activities that are started and not yet
 * stopped. It tells PushClient2 to open or close its connection when that count crosses zero. The
 * first rise from zero is skipped, so only a later return from the background opens the
 * connection.
 */
package com.valvirio.vpush.models;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vpush.PushClient2;
import com.valvirio.vpush.app.ModelAccess;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Activity 前后台切换跟踪.
 */
public class ActivityTrackerViewModel extends ModelAccess implements Application.ActivityLifecycleCallbacks {

    protected WeakReference<Activity> topActivity;
    /**
     * Read by isInBackground and getStartedCount; zero or less means no activity is started.
     */
    protected AtomicInteger startedCount = new AtomicInteger(0);
    private boolean firstLaunch = true;

    public ActivityTrackerViewModel(ViewModelApplication application) {
        super(application);
    }

    public static ActivityTrackerViewModel getInstance(BaseRepository<?, ?> baseRepository) {
        return baseRepository.getNotReleaseModel(ActivityTrackerViewModel.class);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: A starts (0 to 1, first launch only clears firstLaunch), A opens B (1 to 2), A
        // stops (2 to 1), Home stops B (1 to 0, connection closed), returning starts B (0 to 1,
        // connection opened).
        if (startedCount.getAndIncrement() == 0) {
            // 这一判断主要是为了剔除 APP 在第一次启动 self 的情形。
            if (!firstLaunch) {
                // 后台切换前台.
                PushClient2.getInstance().setConnectOpen(true);

            } else {
                firstLaunch = false;
            }
        }

        if (null != topActivity) {
            topActivity.clear();
        }
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount.decrementAndGet() <= 0) {
            // 前台切换后台.
            startedCount.set(0);
            PushClient2.getInstance().setConnectOpen(false);
        }

        if (null != topActivity) {
            topActivity.clear();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public boolean isInBackground() {
        return startedCount.get() <= 0;
    }

    public int getStartedCount() {
        return startedCount.get();
    }
}
