package com.valvirio.vdk.base.repository;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.BaseModel;
import com.valvirio.vdk.support.logging.LevelFilterLogger;

/**
 * Description：provides the repository, models, application context and log<br/>
 */
public interface RepositoryOwner {

    /**
     * get repository
     */
    <Repository extends BaseRepository> Repository getRepository();

    /**
     * get cached Model, if none exists then create a new one.
     */
    <Model extends BaseModel> Model getModel(Class<Model> modelClass);

    /**
     * get cached Model that is not released, if none exists then create a new one.
     */
    <Model extends BaseModel> Model getNotReleaseModel(Class<Model> modelClass);

    <App extends ViewModelApplication> App getApplicationContext();

    /**
     * Returns the level-filtering logger; BaseRepository builds its logger on first use and
     * returns that same instance afterwards.
     */
    LevelFilterLogger getLog();
}
