/*
 * ViewModel that also observes its owner's lifecycle and maps lifecycle events onto service-style
 * hooks. register attaches it as an observer, and on ON_DESTROY it recycles the scheduler cached
 * under this instance.
 */
package com.valvirio.vdk.base.viewmodel;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.valvirio.vdk.base.application.ViewModelApplication;

/**
 * from android.app.Service
 *
 */
public class BaseServiceViewModel extends SupportViewModel implements LifecycleObserver {
    public BaseServiceViewModel(@NonNull ViewModelApplication application) {
        super(application);
    }

    @Override
    public void register(LifecycleOwner owner) {
        // super.register first scans the owner's annotated methods; adding this object afterwards
        // makes the @OnLifecycleEvent methods below fire.
        super.register(owner);
        Lifecycle lifecycle = owner.getLifecycle();
        lifecycle.addObserver(this);
    }

//    from android.app.Service

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    protected void onAny(LifecycleOwner owner, Lifecycle.Event event) {

    }

    /**
     * Empty hook for subclasses to run work on ON_CREATE.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onServiceCreate() {
    }

    /**
     * The resume and pause hooks are final and empty, so subclasses cannot react to them.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    final protected void onServiceResume() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    final protected void onServicePause() {}

    /**
     * Overrides must call super, or the scheduler keyed by this instance, the default key of
     * getWorkScheduler, is never recycled.
     */
    @CallSuper @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onServiceDestroy() {
        getSchedulersModel().recycle(this);
    }
}
