/*
 * Base fragment that binds itself to a ViewModel and reaches the application-wide repository for
 * models and logging. In onCreateView it resolves the ViewModel class, from an annotation unless
 * getViewModelClass is overridden. It then asks the repository for an instance keyed to this
 * fragment, registers the fragment with it, and calls afterViewModelInit. Every repository
 * accessor goes through getActivity(), so these methods throw once the fragment has no activity.
 */
package com.valvirio.vdk.base.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.BaseModel;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vdk.base.repository.RepositoryOwner;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.base.viewmodel.SupportViewModel;
import com.valvirio.vdk.support.logging.LevelFilterLogger;
import com.valvirio.vdk.a.debug.ReflectUtil;

import java.util.Objects;

abstract class ViewModelFragment<ViewModel extends BaseViewModel> extends Fragment implements RepositoryOwner {

    private ViewModel viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view comes unchanged from the superclass, and the ViewModel is set up before it is
        // returned, so a subclass that overrides onCreateView and calls super can use getViewModel
        // afterwards.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //getViewModelClass 重载有效
        initViewModel();
        afterViewModelInit();
        return view;
    }

    /**
     * initViewModel模板第一步
     */
    @SuppressWarnings("unchecked")
    @CallSuper
    protected void initViewModel() {
        // The cast is to an erased type variable, so a mismatched class from getViewModelClass is
        // not caught here but only where the field is used as its concrete type.
        viewModel = (ViewModel) getRepository().getViewModel(this, getViewModelClass());
        viewModel.register(this);
    }

    /**
     * 返回当前ViewModel的ViewModelClass , 默认从注解中读取
     */
    protected Class<? extends SupportViewModel> getViewModelClass() {
        // Throws NullPointerException with this message when the lookup yields null, that is, when
        // the subclass neither carries the annotation nor overrides this method.
        return Objects.requireNonNull(ReflectUtil.getViewModelClass(getApplicationContext(), getClass()), "Please annotation ViewModelClass!");
    }


    /**
     * 获得Application , 同#getRepository
     */
    @Override
    public ViewModelApplication getApplicationContext() {
        // requireNonNull makes this throw rather than return null while the fragment has no
        // activity.
        return (ViewModelApplication) Objects.requireNonNull(getActivity()).getApplicationContext();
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
        // Holds null until initViewModel has run from onCreateView.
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

    /**
     * 当ViewModel被初始化后 , 将被执行
     */
    public void afterViewModelInit(){}

}
