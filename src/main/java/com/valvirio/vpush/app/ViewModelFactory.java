/*
 * Builds the app's view models: PushMsgViewModel is constructed here with the application, and any
 * other class is left to the base factory.
 */
package com.valvirio.vpush.app;

import android.arch.lifecycle.ViewModel;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.viewmodel.ApplicationViewModelFactory;
import com.valvirio.vpush.models.PushMsgViewModel;

/**
 * ViewModel 的工厂类
 */
@SuppressWarnings("unchecked")
public class ViewModelFactory extends ApplicationViewModelFactory {

    public ViewModelFactory(ViewModelApplication application) {
        super(application);
    }

    /**
     * Uses exact class equality, so a subclass of PushMsgViewModel goes to super.
     */
    @Override
    protected <T extends ViewModel> T createModel(Class<T> modelClass) {
        if (modelClass == PushMsgViewModel.class) {
            return (T) new PushMsgViewModel(getApplication());
        } else {
            return super.createModel(modelClass);
        }
    }
}
