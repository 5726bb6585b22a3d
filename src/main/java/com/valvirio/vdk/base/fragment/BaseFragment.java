/*
 * Base fragment that creates its content view, binds ButterKnife views, puts a ClickGuard on the
 * content, and routes child fragment switching, activity results and back presses through a
 * CurrentFragmentRouter. onCreate builds the router; onCreateView inflates the layout, or calls
 * createContentView when the id is not above NONE, then binds and guards. onPause clears the
 * guard, onDestroyView unbinds and onDestroy releases the router. The router methods therefore
 * work only between onCreate and onDestroy.
 */
package com.valvirio.vdk.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvirio.vdk.a.debug.ReflectUtil;
import com.valvirio.vdk.base.activity.BaseActivity;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.support.widget.guard.ClickGuard;

public abstract class BaseFragment<ViewModel extends BaseViewModel> extends PopManagerFragment<ViewModel> {
    /**
     * Resource id meaning no layout; any id at or below it sends view creation to
     * createContentView.
     */
    public static final int NONE = 0;

    protected ClickGuard stateView;
    private Unbinder unbinder;

    private CurrentFragmentRouter fragmentSwitcher;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentSwitcher = new CurrentFragmentRouter(getFragmentManager());
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateContentView(inflater, container);
        // Binding comes before initStateView, so overrides of initStateView already see the bound
        // fields.
        unbinder = ButterKnife.bind(this, view);
        initStateView(view);
        // The superclass call comes after the view is built, and its result is ignored; the view
        // returned is always the one made here.
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @NonNull
    private View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        int layoutRes = getContentLayoutRes();
        // 当布局id不大于0时,将调用createContentView
        if (layoutRes > NONE) {
            return inflater.inflate(layoutRes, container, false);
        }
        View contentView = createContentView();
        if (contentView == null) {
            // With neither a layout resource nor a created view, view creation fails here instead
            // of returning null.
            throw new NullPointerException("ChildView must not null!");
        }
        return contentView;
    }

    @LayoutRes
    protected int getContentLayoutRes() {
        return getLayoutResByClass();
    }

    protected int getLayoutResByClass() {
        // The layout id is looked up by the runtime class, so each subclass resolves its own id.
        return ReflectUtil.getContentViewId(getApplicationContext(), getClass());
    }

    protected void initStateView(View contentView) {
        stateView = createStateView();
        stateView.guard(contentView);
    }

    @NonNull
    protected ClickGuard createStateView() {
        return new ClickGuard();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (stateView != null) {
            stateView.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // remove references of view whit out onDestroy.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragmentSwitcher != null) {
            fragmentSwitcher.release();
            fragmentSwitcher = null;
        }
    }

    /**
     * replace content view with target fragment
     */
    public void showFragment(int contentViewId, BaseFragment fragment) {
        // This works only between onCreate and onDestroy, while fragmentSwitcher is set.
        fragmentSwitcher.replaceFragment(contentViewId, fragment);
    }

    /**
     * replace content view with target fragment
     */
    public void showFragmentOption(int contentViewId, BaseFragment fragment, boolean backStack) {
        fragmentSwitcher.replaceFragmentWithStack(contentViewId, fragment, backStack);
    }

    protected void showToastMessage(String message) {
        ((BaseActivity) getActivity()).showToast(message);
    }

    protected void showToastResource(int messageId) {
        ((BaseActivity) getActivity()).showToast(messageId);
    }

    /**
     * do call
     * fragmentSwitcher.dispatchActivityResult(requestCode, resultCode, data);
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the router only while it exists, that is, between onCreate and onDestroy.
        if (fragmentSwitcher != null) {
            fragmentSwitcher.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * use to override
     *
     * @return true if the back press is consumed
     */
    protected boolean interceptBackPress() {
        return false;
    }

    /**
     * call this method in activity's onBackPressed
     *
     * @return true if the back press was handled
     */
    public final boolean handleBackPressed() {
        // The non-short-circuit | makes the router get the back press even when interceptBackPress
        // already consumed it; the result is true if either one handled it.
        return interceptBackPress()
                | fragmentSwitcher.dispatchBackPressed();
    }

    protected View createContentView() {
        return null;
    }
}
