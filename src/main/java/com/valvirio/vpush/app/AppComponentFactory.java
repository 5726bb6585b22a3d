/*
 * Supplies the application's repository wiring. It hands the framework a view-model factory and a
 * model factory, both built on the application context. It also provides an Android logger tagged
 * with Constants.LOG_TAG, and a log level chosen by ValvirioApp.isDebug().
 */
package com.valvirio.vpush.app;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vdk.base.viewmodel.ApplicationViewModelFactory;
import com.valvirio.vdk.support.logging.AndroidLogger;
import com.valvirio.vdk.support.logging.Logger;

public class AppComponentFactory extends BaseRepository {

    /**
     * Delegates to getViewModelFactory, so a subclass can swap the factory by overriding that one
     * method; createModelFactory does the same with getModelFactory.
     */
    @Override
    protected ApplicationViewModelFactory createViewModelFactory() {
        return getViewModelFactory();
    }

    @Override
    protected com.valvirio.vdk.base.model.ModelFactory createModelFactory() {
        return getModelFactory();
    }

    public AppComponentFactory(ViewModelApplication application) {
        super(application);
    }

    protected ViewModelFactory getViewModelFactory() {
        return new ViewModelFactory(getApplicationContext());
    }

    protected ModelFactory getModelFactory() {
        return new ModelFactory(getApplicationContext());
    }

    @Override
    protected Logger createLogAppender() {
        return new AndroidLogger(Constants.LOG_TAG);
    }

    /**
     * VERBOSE lets every message through when isDebug() is true; otherwise only WARN and above are
     * logged.
     */
    @Override
    protected int getLogLevel() {
        return ValvirioApp.isDebug() ? android.util.Log.VERBOSE : android.util.Log.WARN;
    }

}
