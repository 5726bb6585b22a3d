/*
 * Base for application-level models that hold only the application reference and reach the shared
 * repository through it. Repository, model lookup and logging all go through
 * getApplicationContext().getRepository(), so a model works only while the application has a
 * repository.
 */
package com.valvirio.vdk.base.model;

import android.support.annotation.NonNull;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vdk.base.repository.RepositoryOwner;
import com.valvirio.vdk.support.logging.LevelFilterLogger;

/**
 * 应用级的通用Model类
 * <p>
 * 只持有应用级别的引用。
 */
public class BaseModel implements RepositoryOwner {

    private ViewModelApplication application;

    public BaseModel(ViewModelApplication application) {
        this.application = application;
    }

    @Override
    public @NonNull
    ViewModelApplication getApplicationContext() {
        return application;
    }

    @Override
    public @NonNull
    <Repository extends BaseRepository> Repository getRepository() {
        // Unchecked cast: the caller's type argument decides the result type, and a mismatch
        // surfaces as ClassCastException where the result is used.
        return (Repository) getApplicationContext().getRepository();
    }

    @Override
    public @NonNull
    <T extends BaseModel> T getModel(Class<T> modelClass) {
        // Delegates to the repository, which decides whether an existing instance is reused.
        return (T) getRepository().getModel(modelClass);
    }

    @Override
    public @NonNull
    <Model extends BaseModel> Model getNotReleaseModel(Class<Model> modelClass) {
        return (Model) getRepository().getNotReleaseModel(modelClass);
    }

    /**
     * 获取应用日志输出
     */
    @Override
    public @NonNull
    LevelFilterLogger getLog() {
        return getRepository().getLog();
    }

    // 当手动销毁BaseModel时call
    public void onCleared() {
    }
}
