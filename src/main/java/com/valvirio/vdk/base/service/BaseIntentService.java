/*
 * IntentService base whose accessors cast the application context to ViewModelApplication and
 * delegate to its repository for models and the logger. onHandleIntent does nothing, so a subclass
 * that does not override it consumes each Intent with no effect. IntentService runs these calls
 * one at a time on its worker thread and stops itself when its queue is empty.
 */
package com.valvirio.vdk.base.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.BaseModel;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vdk.base.repository.RepositoryOwner;
import com.valvirio.vdk.support.logging.LevelFilterLogger;

public class BaseIntentService extends IntentService implements RepositoryOwner{

    /**
     * The name labels the IntentService worker thread.
     */
    public BaseIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public ViewModelApplication getApplicationContext() {
        // Throws ClassCastException if the application class is not a ViewModelApplication.
        return (ViewModelApplication) super.getApplicationContext();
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

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

    }
}
