package com.valvirio.vdk.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvirio.vdk.a.debug.ReflectUtil;
import com.valvirio.vdk.base.fragment.BaseFragment;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.input.ToastUtils;

/**
 * Activity base: sets the content view (a layout id, by default the one named in the
 * {@link com.valvirio.vdk.support.annotation.ContentView} annotation, or a created view), binds it
 * with ButterKnife, then calls {@link #setupView()} and {@link #initData()}. Results and back presses
 * are passed on to the fragments.
 */
public class BaseActivity<ViewModel extends BaseViewModel> extends PopManagerActivity<ViewModel> {
    public static final int NONE = 0;

    protected FragmentController mFragmentHelper;
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentHelper = new FragmentController(getSupportFragmentManager());

        int contentViewId = getContentViewId();
        if (contentViewId > NONE) {
            setContentView(contentViewId);
        } else {
            // A page without a layout or created view (such as BaseInitActivity) keeps the
            // window's empty content frame.
            View contentView = createContentView();
            if (contentView != null) {
                setContentView(contentView);
            }
        }
        unbinder = ButterKnife.bind(this);

        setupView();
        initData();
    }

    /**
     * @return the content layout; when not positive {@link #createContentView()} is used
     */
    @LayoutRes
    protected int getContentViewId() {
        return getContentViewIdByAnnotation();
    }

    @LayoutRes
    protected final int getContentViewIdByAnnotation() {
        return ReflectUtil.getContentViewId(getApplicationContext(), getClass());
    }

    /**
     * Used only when getContentViewId() is not positive; null leaves the content frame empty.
     */
    protected View createContentView() {
        return null;
    }

    /**
     * Runs after the content view is set and bound.
     */
    @CallSuper
    protected void setupView() {
    }

    /**
     * use to override
     *
     * @return true if the back press is consumed
     */
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!onBackPress() && !mFragmentHelper.dispatchBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFragmentHelper.dispatchActivityResult(requestCode, resultCode, data);
    }

    /**
     * replace content view with target fragment
     */
    public void replaceFragment(int contentViewId, BaseFragment fragment) {
        mFragmentHelper.replaceFragment(contentViewId, fragment);
    }

    public void showToast(String message) {
        ToastUtils.showToast(this, message);
    }

    public void showToast(@StringRes int messageId) {
        ToastUtils.showToast(this, messageId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        mFragmentHelper.release();
    }
}
