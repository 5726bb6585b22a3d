/*
 * Base BroadcastReceiver that gives subclasses repository, model and logger access through the
 * Context passed in, since a receiver holds no context of its own. runAsync wraps goAsync: the
 * work runs on a scheduler taken from the SchedulersCache model. Exceptions are logged, and also
 * reported to Bugly crash reporting when the app has a non-empty name, and the pending broadcast
 * is then finished.
 */
package com.valvirio.vdk.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.BaseModel;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vdk.base.repository.RepositoryProvider;
import com.valvirio.vdk.support.logging.LevelFilterLogger;
import com.valvirio.vdk.support.third.rx.SchedulersCache;

public abstract class BaseReceiver extends BroadcastReceiver implements RepositoryProvider {

    @Override
    public ViewModelApplication getApplication(Context context) {
        return (ViewModelApplication) context.getApplicationContext();
    }


    /**
     * 获得资源库 , 等同于ApplicationContext
     */
    @Override
    public BaseRepository getRepository(Context context) {
        return getApplication(context).getRepository();
    }



    @Override
    public <Model extends BaseModel> Model getModel(Context context, Class<Model> modelClass) {
        return (Model) getRepository(context).getModel(modelClass);
    }

    @Override
    public <Model extends BaseModel> Model getNotReleaseModel(Context context, Class<Model> modelClass) {
        return (Model) getRepository(context).getNotReleaseModel(modelClass);
    }


    @Override
    public LevelFilterLogger getLog(Context context) {
        return getRepository(context).getLog();
    }


    private SchedulersCache getTaskExecutor(Context context) {
        return getModel(context, SchedulersCache.class);
    }

    /**
     * 异步执行操作 , 相当于封装了一层 {@link BroadcastReceiver#goAsync()}
     */

    protected void runAsync(Context context, Runnable r) {
        // goAsync must be called while onReceive is running, so runAsync belongs inside onReceive.
        // The returned result keeps the broadcast alive until finish is called.
        PendingResult result = goAsync();
        getTaskExecutor(context).getScheduler(this).scheduleDirect(() -> {
            try {
                r.run();
            }catch (Exception e) {
                getLog(context).error(e);
                if (!TextUtils.isEmpty(((ViewModelApplication) context.getApplicationContext()).getAppName())) {
                    CrashReport.postCatchedException(e);
                }
            }

            // Reached whether or not the runnable threw an Exception. Only Exception is caught, so
            // an Error thrown by the runnable skips this call and the recycle below.
            result.finish();
            // recycle(this) pairs with getScheduler(this) above and hands this receiver's
            // scheduler back to the cache.
            getTaskExecutor(context).recycle(this);
        });
    }
}
