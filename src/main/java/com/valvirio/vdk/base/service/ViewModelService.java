/*
 * Service base that obtains its ViewModel from the application repository during onCreate and
 * registers itself with it. The ViewModel class comes from an annotation lookup unless
 * getViewModelClass is overridden. Every model, logger and repository accessor reaches the
 * repository by casting the application context to ViewModelApplication.
 */
package com.valvirio.vdk.base.service;

import android.support.annotation.NonNull;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.BaseModel;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vdk.base.repository.RepositoryOwner;
import com.valvirio.vdk.base.viewmodel.BaseServiceViewModel;
import com.valvirio.vdk.base.viewmodel.SupportViewModel;
import com.valvirio.vdk.support.logging.LevelFilterLogger;
import com.valvirio.vdk.a.debug.ReflectUtil;

import java.util.Objects;

public abstract class ViewModelService<ViewModel extends BaseServiceViewModel> extends LifecycleOwnerService implements RepositoryOwner {

    private ViewModel viewModel;

    @Override
    public void onCreate() {
        // Runs first so that the lifecycle is already RESUMED when the ViewModel is obtained and
        // registered.
        super.onCreate();
        initViewModel();
    }

    /**
     * initViewModel模板第一步
     */
    @SuppressWarnings("unchecked")
    protected void initViewModel() {
        viewModel = (ViewModel) getRepository().getViewModel(this,getViewModelClass());
        viewModel.register(this);
    }

    /**
     * 返回当前ViewModel的ViewModelClass , 默认从注解中读取
     */
    protected Class<? extends SupportViewModel> getViewModelClass() {
        // Throws NullPointerException with this message when the lookup yields null.
        return Objects.requireNonNull(ReflectUtil.getViewModelClass(getApplicationContext(), getClass()), "Please annotation ViewModelClass!");
    }


    /**
     * 获得Application , 同#getRepository
     */
    @Override
    public ViewModelApplication getApplicationContext() {
        return (ViewModelApplication) super.getApplicationContext();
    }

    /**
     * 获得资源库 , 等同于ApplicationContext
     */
    @Override
    public BaseRepository getRepository() {
        return getApplicationContext().getRepository();
    }



    /**
     * 返回ViewModel , 请重载方法 {@link #getViewModelClass()}
     */
    @NonNull
    public ViewModel getViewModel() {
        // Holds null if read before onCreate has run.
        return viewModel;
    }

    @Override
    public <Model extends BaseModel> Model getModel(Class<Model> modelClass) {
        return (Model) getRepository().getModel(modelClass);
    }

    @Override
    public <Model extends BaseModel> Model getNotReleaseModel(Class<Model> modelClass) {
        return (Model) getRepository().getNotReleaseModel(modelClass);
    }

    @NonNull
    @Override
    public LevelFilterLogger getLog() {
        return getRepository().getLog();
    }
}
