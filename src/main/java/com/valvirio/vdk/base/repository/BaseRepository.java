/*
 * Application-level holder that hands out ViewModels and caches data models by class. ViewModels
 * come from a ViewModelProvider built on the caller's store owner and a lazily created factory.
 * Models come from a lazily created model factory and are cached in one of two maps. clear drops
 * both factories and calls onCleared on every model in the releasable map before emptying it; the
 * other map is left as it is. The logger is built once on first use.
 */
package com.valvirio.vdk.base.repository;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelStoreOwner;
import android.util.ArrayMap;
import android.util.Log;

import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.BaseModel;
import com.valvirio.vdk.base.viewmodel.ApplicationViewModelFactory;
import com.valvirio.vdk.base.viewmodel.SupportViewModel;
import com.valvirio.vdk.support.logging.AndroidLogger;
import com.valvirio.vdk.support.logging.LevelFilterLogger;
import com.valvirio.vdk.support.logging.Logger;

import java.util.Map;

/**
 * @param <ViewModelFactory> building ViewModel factory
 * @param <ModelFactory>     building Model factory
 */
public abstract class BaseRepository<ViewModelFactory extends ApplicationViewModelFactory, ModelFactory extends com.valvirio.vdk.base.model.ModelFactory> {
    /**
     * store current application instance
     */
    private ViewModelApplication applicationContext;
    /**
     * creator of view models
     */
    private volatile ViewModelFactory viewModelFactory;

    /**
     * creator of {@link BaseModel}
     */
    private volatile ModelFactory modelFactory;

    /**
     * released in {@link #clear()}
     */
    private final Map<String, BaseModel> models = new ArrayMap<>();

    /**
     * not released in {@link #clear()}
     */
    private final Map<String, BaseModel> notReleaseModels = new ArrayMap<>();


    /**
     * logger of the application
     */
    private LevelFilterLogger log;

    public BaseRepository(ViewModelApplication applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * get application context
     */
    public ViewModelApplication getApplicationContext() {
        return applicationContext;
    }

    /**
     * get create ViewModel
     */
    public <T extends SupportViewModel> T getViewModel(ViewModelStoreOwner owner,
                                                       Class<T> modelClass) {
        // The owner's ViewModelStore keeps the instance, so repeated calls with the same owner and
        // class return the same ViewModel even though a new provider is built each time.
        return new ViewModelProvider(owner, getViewModelFactory()).get(modelClass);
    }

    private ViewModelFactory getViewModelFactory() {
        // Double-checked locking: the volatile field lets the unlocked first read see a fully
        // built factory, and the second check inside the lock stops two threads from each creating
        // one.
        if (viewModelFactory == null) {
            synchronized (this) {
                if (viewModelFactory == null) {
                    viewModelFactory = createViewModelFactory();
                }
            }
        }
        return viewModelFactory;
    }

    /**
     * get cached Model, if none exists then create a new one.
     */
    public <T extends BaseModel> T getModel(Class<T> modelClass) {
        return getModelOrCreate(modelClass, models);
    }

    /**
     * get cached Model, if none exists then create a new one. it is not released by {@link #clear()}
     */
    public <T extends BaseModel> T getNotReleaseModel(Class<T> modelClass) {
        return getModelOrCreate(modelClass, notReleaseModels);
    }

    private <T extends BaseModel> T getModelOrCreate(Class<T> modelClass, Map<String, BaseModel> map) {
        BaseModel model;
        // ArrayMap is not thread-safe, so even the first lookup is locked; the repeat lookup in
        // the second lock catches a model cached by another thread in between, which keeps one
        // instance per class per map.
        synchronized (map) {
            model = getCachedModel(modelClass, map);
        }
        if (model == null) {
            synchronized (map) {
                model = getCachedModel(modelClass, map);
                if (model == null) {
                    // none cached and create a new one
                    model = getModelFactory().obtainModel(modelClass);
                    putCachedModel(modelClass, model, map);
                }
            }
        }
        return (T) model;
    }

    private ModelFactory getModelFactory() {
        if (modelFactory == null) {
            synchronized (this) {
                if (modelFactory == null) {
                    modelFactory = createModelFactory();
                }
            }
        }
        return modelFactory;
    }

    private BaseModel getCachedModel(Class<?> modelClass, Map<String, BaseModel> map) {
        // Keys are class names, so the same class requested through getModel and
        // getNotReleaseModel gets two separate instances.
        return map.get(modelClass.getName());
    }

    private void putCachedModel(Class<?> modelClass, BaseModel model, Map<String, BaseModel> map) {
        map.put(modelClass.getName(), model);
    }

    /**
     * 模板模式创建view model工厂
     */
    protected abstract ViewModelFactory createViewModelFactory();

    /**
     * 模板模式创建data model工厂
     */
    protected abstract ModelFactory createModelFactory();

    /**
     * Built once under the instance lock, with its delegate and level taken from the two
     * overridable hooks at that moment.
     */
    public synchronized LevelFilterLogger getLog() {
        if (log == null) {
            log = new LevelFilterLogger();
            log.setDelegate(createLogAppender());
            log.setLevel(getLogLevel());
        }
        return log;
    }

    protected int getLogLevel() {
        // VERBOSE is Android's lowest log priority, so this is the least restrictive level.
        return Log.VERBOSE;
    }

    protected Logger createLogAppender() {
        return new AndroidLogger(getApplicationContext());
    }

    /**
     * drops the factories and releases the cached models
     */
    public void clear() {
        synchronized (this) {
            // With the factories set to null, the next getViewModel or getModel creates fresh ones
            // through the abstract hooks.
            viewModelFactory = null;
            modelFactory = null;
        }
        synchronized (models) {
            // Each releasable model gets onCleared before the map is emptied; models from
            // getNotReleaseModel are not touched.
            CollectionUtils.forEachEntry(models, (key, model) -> {
                model.onCleared();
                return false;
            });
            models.clear();
        }

    }
}
