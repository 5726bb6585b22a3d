/*
 * Repository subclass that supplies the app's factories and logging: the ViewModelFactory from
 * com.valvirio.vpush.app, this package's model factory, an Android logger tagged "ValvirioM", and
 * log level 5.
 */
package cn.com.valvirio.mms.viewmodel;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.ModelFactory;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vdk.base.viewmodel.ApplicationViewModelFactory;
import com.valvirio.vdk.support.logging.AndroidLogger;
import com.valvirio.vdk.support.logging.Logger;

public class AppModule extends BaseRepository {
    public AppModule(ViewModelApplication application) {
        super(application);
    }


    @Override
    protected ApplicationViewModelFactory createViewModelFactory() {
        // The name is fully qualified because this package has its own ViewModelFactory, which the
        // next method uses.
        return new com.valvirio.vpush.app.ViewModelFactory(getApplicationContext());
    }
    @Override
    protected ModelFactory createModelFactory() {
        return new ViewModelFactory(getApplicationContext());
    }

    @Override
    protected Logger createLogAppender() {
        return new AndroidLogger("ValvirioM");
    }

    @Override
    protected int getLogLevel() {
        return 5;
    }
}
