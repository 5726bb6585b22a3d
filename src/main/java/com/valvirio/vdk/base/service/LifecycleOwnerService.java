/*
 * Gives a plain Service a Lifecycle and a ViewModelStore so that architecture components can
 * observe it and hold its ViewModels. The lifecycle is marked RESUMED in onCreate and DESTROYED in
 * onDestroy. The store is created on first request and cleared on destroy, which lets the
 * ViewModels it holds release their resources.
 */
package com.valvirio.vdk.base.service;

import android.app.Service;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ViewModelStore;
import android.arch.lifecycle.ViewModelStoreOwner;
import android.support.annotation.NonNull;

abstract class LifecycleOwnerService extends Service implements LifecycleOwner, ViewModelStoreOwner {

    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private ViewModelStore viewModelStore;

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        if (viewModelStore == null) {
            viewModelStore = new ViewModelStore();
        }
        return viewModelStore;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        if (viewModelStore != null) {
            viewModelStore.clear();
        }
    }
}
