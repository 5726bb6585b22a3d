package com.valvirio.vdk.base.repository;

import android.content.Context;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.BaseModel;
import com.valvirio.vdk.support.logging.LevelFilterLogger;

/**
 * Description: provide data model
 */

public interface RepositoryProvider {

    /**
     * get a new or cached application
     *
     * @param context current context
     */
    ViewModelApplication getApplication(Context context);

    /**
     * get a new or cached BaseRepository
     *
     * @param context current context
     */
    BaseRepository getRepository(Context context);

    /**
     * get cached Model, if none exists then create a new one.
     */
    <Model extends BaseModel> Model getModel(Context context, Class<Model> modelClass);

    /**
     * get cached Model that is not released, if none exists then create a new one.
     */
    <Model extends BaseModel> Model getNotReleaseModel(Context context, Class<Model> modelClass);

    /**
     * Takes the caller's context, as the other methods here do, and returns the level-filtering
     * logger for it.
     */
    LevelFilterLogger getLog(Context context);
}
