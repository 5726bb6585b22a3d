/*
 * Base ContentProvider that exposes the application's repository, its models and its logger
 * through the RepositoryOwner accessors. Each call walks from getContext() to the application
 * context, casts it to ViewModelApplication, and delegates. getContext() is null before the
 * provider is attached, and requireNonNull then throws.
 */
package com.valvirio.vdk.base.provider;

import android.content.ContentProvider;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.BaseModel;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vdk.base.repository.RepositoryOwner;
import com.valvirio.vdk.support.logging.LevelFilterLogger;

import java.util.Objects;

public abstract class BaseProvider extends ContentProvider implements RepositoryOwner{

    @SuppressWarnings("unchecked")
    @Override
    public <App extends ViewModelApplication> App getApplicationContext() {
        // The generic return type lets a caller pick a ViewModelApplication subtype without
        // writing a cast. A wrong choice fails with ClassCastException at the call site.
        return (App) Objects.requireNonNull(getContext()).getApplicationContext();
    }

    /**
     * 获得资源库 , 等同于ApplicationContext
     */
    @Override
    public <Repository extends BaseRepository> Repository getRepository() {
        return (Repository) getApplicationContext().getRepository();
    }


    @Override
    public <Model extends BaseModel> Model getModel(Class<Model> modelClass) {
        return (Model) getRepository().getModel(modelClass);
    }

    @Override
    public <Model extends BaseModel> Model getNotReleaseModel(Class<Model> modelClass) {
        return (Model) getRepository().getNotReleaseModel(modelClass);
    }


    @Override
    public LevelFilterLogger getLog() {
        return getRepository().getLog();
    }
}
