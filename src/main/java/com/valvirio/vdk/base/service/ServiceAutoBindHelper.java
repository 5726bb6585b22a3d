/*
 * Keeps a service connection alive by rebinding after the remote process dies. bindService
 * remembers the Intent, and serviceConnected stores the binder and links a death recipient to it.
 * onBinderDied clears the bound flag, unlinks the recipient, and binds again with the saved
 * Intent. unbindService forgets both the Intent and the binder, which stops any further rebinding.
 */
package com.valvirio.vdk.base.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * 用于保持可以自动重新绑定的ServiceHelper
 * 服务死亡后会使用最近一次{@link #bindService(Intent)} 的Intent重新绑定
 */
public abstract class ServiceAutoBindHelper extends ServiceConnectionHelper {
    private Intent intent;
    /**
     * Held in a field so that the same instance is passed to linkToDeath and to unlinkToDeath,
     * because unlinking matches by recipient.
     */
    private IBinder.DeathRecipient deathRecipient = this::onBinderDied;
    private IBinder binder;

    public ServiceAutoBindHelper(Context context) {
        super(context);
    }

    /**
     * 绑定服务 , 并记录Intent以便服务死亡后自动重新绑定
     */
    @Override
    public void bindService(Intent intent) {
        super.bindService(intent);
        // Stored after the superclass bind, so a bind that throws leaves the previous Intent in
        // place for rebinding.
        this.intent = intent;

    }

    @Override
    protected void serviceConnected(ComponentName name, IBinder binder) {
        this.binder = binder;
        super.serviceConnected(name, binder);
        try {
            binder.linkToDeath(deathRecipient, 0);
        }catch (RemoteException e) {
            getLog().errorValue(e, "ServiceAutoBindHelper , serviceConnected() , error");
        }
    }


    @Override
    protected void serviceDisconnected(ComponentName name) {
        super.serviceDisconnected(name);
        binder = null;
    }

    @Override
    public void unbindService() {
        super.unbindService();
        if (binder != null) {
            binder.unlinkToDeath(deathRecipient, 0);
        }
        // Clearing the Intent makes autoBind do nothing if a death notice arrives after unbinding.
        intent = null;
        binder = null;
    }

    /**
     * 该方法始终会比{@link #bindService(Intent)} 后触发
     */
    protected void onBinderDied() {
        getLog().debugValue("mRecipient , binderDied()");
        bound = false;
        if (binder != null) {
            binder.unlinkToDeath(deathRecipient, 0);
        }
        autoBind();
    }

    /**
     * 自动绑定服务 , 当服务死亡重新请调用同一Helper绑定新的服务
     */
    protected void autoBind() {
        if (intent != null) {
            getLog().debugValue("autoBindService");
            super.bindService(intent);
        }
    }
}
