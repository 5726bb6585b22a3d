/*
 * ViewModel factory that first asks ReflectUtil.newInstance to build the class with the stored
 * application, and falls back to NewInstanceFactory's no-argument construction when that yields
 * null.
 */
package com.valvirio.vdk.base.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.a.debug.ReflectUtil;

public abstract class ApplicationViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private ViewModelApplication application;

    public ApplicationViewModelFactory(ViewModelApplication application) {
        this.application = application;
    }
    public ViewModelApplication getApplication() {
        return this.application;
    }

    /**
     * A null result from createModel hands the class to the default factory.
     */
    @Override
    @NonNull
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        T model = createModel(modelClass);
        if (model != null) return model;
        return super.create(modelClass);
    }

    /**
     * Subclasses can override this to build specific types; returning null defers to the default
     * path.
     */
    @SuppressWarnings("unchecked")
    protected <T extends ViewModel> T createModel(Class<T> modelClass) {
        return ReflectUtil.newInstance(application, modelClass);
    }

}
