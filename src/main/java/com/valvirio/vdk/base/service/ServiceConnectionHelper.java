package com.valvirio.vdk.base.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.support.logging.LevelFilterLogger;

/**
 * 绑定服务的Helper: binds through a {@link ServiceConnectionAdapter} and passes the connection
 * events on to {@link #onServiceConnected} and {@link #onServiceDisconnected}.
 */
public abstract class ServiceConnectionHelper {
    private final Context context;
    private final ServiceConnectionAdapter connection = new ServiceConnectionAdapter(this);
    /**
     * True from bindService until unbindService.
     */
    protected boolean bound;

    public ServiceConnectionHelper(Context context) {
        this.context = context;
    }

    public void bindService(Intent intent) {
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void unbindService() {
        if (bound) {
            context.unbindService(connection);
        }
        bound = false;
    }

    protected void serviceConnected(ComponentName name, IBinder binder) {
        onServiceConnected(name, binder);
    }

    protected void serviceDisconnected(ComponentName name) {
        onServiceDisconnected(name);
    }

    public abstract void onServiceConnected(ComponentName name, IBinder service);

    public abstract void onServiceDisconnected(ComponentName name);

    /**
     * The application context must be a ViewModelApplication.
     */
    protected LevelFilterLogger getLog() {
        return ((ViewModelApplication) context.getApplicationContext()).getRepository().getLog();
    }
}
