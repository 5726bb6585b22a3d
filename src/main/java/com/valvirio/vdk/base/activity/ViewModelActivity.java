/*
 * Activity base that binds a view model during onCreate and gives access to repository models and
 * the logger. After super.onCreate, initViewModel finds the view model class through ReflectUtil
 * from the activity class. It then gets an instance for this activity from the application's
 * repository and registers the activity with it. Every lookup goes through the Application, which
 * must be a ViewModelApplication.
 */
package com.valvirio.vdk.base.activity;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.valvirio.vdk.a.debug.ReflectUtil;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.BaseModel;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vdk.base.repository.RepositoryOwner;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.base.viewmodel.SupportViewModel;
import com.valvirio.vdk.support.logging.LevelFilterLogger;

import java.util.Objects;

abstract class ViewModelActivity<ViewModel extends BaseViewModel>
        extends FragmentActivity implements RepositoryOwner {

    private ViewModel mModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getViewModel returns null until this has run.
        initViewModel();
    }

    /**
     * Overrides must call super, or mModel stays unset and is never registered.
     */
    @CallSuper
    protected void initViewModel() {
        // responsible binding viewModel.
        mModel = (ViewModel) getRepository().getViewModel(this
                , getViewModelClass());

        // Registers this activity with the view model.
        mModel.register(this);
    }

    protected Class<? extends SupportViewModel> getViewModelClass() {
        Class<? extends SupportViewModel> viewModelClass = (Class<? extends SupportViewModel>) ReflectUtil.getViewModelClass(getApplicationContext(), getClass());
        // A class whose view model class cannot be resolved fails here with this message instead
        // of later.
        return Objects.requireNonNull(viewModelClass, "Please annotation ViewModelClass!");
    }

    @Override
    public ViewModelApplication getApplicationContext() {
        // The cast throws ClassCastException if the Application is not a ViewModelApplication.
        return (ViewModelApplication) super.getApplicationContext();
    }

    @Override
    public BaseRepository getRepository() {
        return getApplicationContext().getRepository();
    }

    @NonNull
    public ViewModel getViewModel() {
        return mModel;
    }

    @Override
    public <Model extends BaseModel> Model getModel(Class<Model> modelClass) {
        return (Model) getRepository().<Model>getModel(modelClass);
    }

    @Override
    public <Model extends BaseModel> Model getNotReleaseModel(Class<Model> modelClass) {
        return (Model) getRepository().<Model>getNotReleaseModel(modelClass);
    }

    @Override
    @NonNull
    public LevelFilterLogger getLog() {
        return getRepository().getLog();
    }

    public void initData() {
    }
}
