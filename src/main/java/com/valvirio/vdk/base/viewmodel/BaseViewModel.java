package com.valvirio.vdk.base.viewmodel;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.valvirio.vdk.base.application.ViewModelApplication;

/**
 * View model of an activity or fragment; it follows the owner's lifecycle once registered.
 */
public class BaseViewModel extends SupportViewModel implements LifecycleObserver {
    public BaseViewModel(@NonNull ViewModelApplication application) {
        super(application);
    }

    @Override
    public void register(LifecycleOwner owner) {
        super.register(owner);
        owner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onActivityCreate() {
    }

    /**
     * Recycles the scheduler keyed by this, which getWorkScheduler uses. Overrides must call
     * super.
     */
    @CallSuper
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onActivityDestroy() {
        getSchedulersModel().recycle(this);
    }
}
