/*
 * Connects an app-initialisation model to the ViewModel's typed data channels. On activity
 * creation it fetches the init model class named by the subclass, initialises it and adds a
 * callback that posts each AppInitEntity under INIT_TYPE, where observeInit has registered the
 * caller's observer. On destroy the same callback is removed.
 */
package com.valvirio.vdk.base.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.entity.AppInitEntity;
import com.valvirio.vdk.base.observer.ObservableData;
import com.valvirio.vdk.base.model.AppInitModel;
import com.valvirio.vdk.support.callback.SuccessCallback;

public abstract class BaseAppInitViewModel extends BaseViewModel {
    /**
     * Data type key for init results; it must not clash with other keys registered on the same
     * ViewModel.
     */
    public static final int INIT_TYPE = 1000;
    private ObservableData<AppInitEntity> initLiveData = new ObservableData<>();
    private AppInitModel initModel;

    public BaseAppInitViewModel(@NonNull ViewModelApplication application) {
        super(application);
    }

    public void observeInit(LifecycleOwner owner, Observer<AppInitEntity> observer) {
        registerDataObserver(owner, INIT_TYPE, initLiveData, observer);
    }

    /**
     * Kept in a field so the very same instance is passed to add and remove; postValue lets it
     * fire from any thread.
     */
    private SuccessCallback<AppInitEntity> initObserver = appInitEntity -> postValue(INIT_TYPE, appInitEntity);

    @Override
    protected void onActivityCreate() {
        super.onActivityCreate();
        ensureInitModel().initialize();
        initModel.addInitListener(initObserver);
    }

    @Override
    protected void onActivityDestroy() {
        super.onActivityDestroy();
        // Needs onActivityCreate to have run first, since initModel is only assigned through
        // ensureInitModel.
        initModel.removeInitListener(initObserver);
    }

    protected abstract Class<? extends AppInitModel> getInitModelClass();

    /**
     * The first lookup is cached, so every later call returns the same instance.
     */
    protected AppInitModel ensureInitModel() {
        if (initModel == null) {
            initModel = getNotReleaseModel(getInitModelClass());
        }
        return initModel;
    }

    public AppInitModel getInitModel() {
        return this.initModel;
    }
}
