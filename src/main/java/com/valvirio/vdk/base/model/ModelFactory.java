/*
 * Creates model instances: obtainModel first asks findModel, which by default builds one through
 * ReflectUtil with the application, and falls back to constructing the class reflectively. If both
 * give null, obtainModel throws NullPointerException naming the class.
 */
package com.valvirio.vdk.base.model;

import android.support.annotation.NonNull;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.a.debug.ReflectUtil;

/**
 * model工厂
 * <p>
 * 统一创建model对象。
 */
public abstract class ModelFactory {

    protected ViewModelApplication application;

    public ModelFactory(ViewModelApplication application) {
        this.application = application;
    }

    public ViewModelApplication getApplication() {
        return application;
    }

    public <T extends BaseModel> T obtainModel(@NonNull Class<T> modelClass) {
        BaseModel model = findModel(modelClass);
        if (model != null) {
            return (T) model;
        }

        model = createModel(modelClass);
        if (model != null) {
            return (T) model;
        }
        throw new NullPointerException("not support" + " " + modelClass.getName() + " " + "create");
    }

    private <T extends BaseModel> T createModel(@NonNull Class<T> modelClass) {
        T t;
        try {
            // Needs an accessible no-argument constructor; otherwise the reflection exception is
            // wrapped in a RuntimeException instead of returning null.
            t = modelClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass + "\n" + e.getMessage(), e);
        }
        return t;
    }

    /**
     * Protected, so subclasses can override it to return cached instances; a null return sends
     * obtainModel to createModel.
     */
    protected  <T extends BaseModel> T findModel(Class<T> modelClazz){
        return ReflectUtil.newInstance(application, modelClazz);
    }
}
