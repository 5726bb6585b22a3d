/*
 * Delays building a pager page's real content until the page becomes visible. onCreateView returns
 * a placeholder container and prepares a ContentLoader. onPageVisible posts the loader with a
 * delay and onPageInvisible cancels it. When it runs, loadContent builds the real view through
 * BaseFragment's path and swaps it into the container. After loading, visibility changes call
 * onLazyLoad and onHideLazy, and onDestroyView resets loaded, so a recreated view loads again.
 */
package com.valvirio.vdk.base.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.thread.AsyncCheckException;
import com.valvirio.vdk.base.thread.WeakRunnable;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;

import java.lang.ref.WeakReference;

/**
 * Description：懒加载Fragment,用来实现Page延迟加载<br/>
 */
public class LazyLoadingFragment<ViewModel extends BaseViewModel> extends BasePagerFragment<ViewModel> {
    /**
     * Delay in milliseconds between a page turning visible and its content loading; swiping past
     * the page within it cancels the load.
     */
    public static final int LOAD_DELAY_MS = 200;

    private ViewGroup container;
    private boolean loaded = false;
    private Bundle savedState;
    private Runnable loadTask;

    @Override
    @CallSuper
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If either flag is off, the content is built at once and container and loadTask stay
        // null; the lazy checks in onPageVisible and onPageInvisible keep those paths from using
        // them.
        if (!isLazyLoadEnabled() || !isVisibleLoadEnabled()) {
            // lazy disabled
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        // Kept for loadContent, which passes it on to the delayed superclass view creation.
        savedState = savedInstanceState;
        // init fragment container
        this.container = (ViewGroup) inflater.inflate(R.layout.layout_fragment_lazy_loading, container, false);
        scheduleLoad();
        return this.container;
    }

    private void scheduleLoad() {
        // This only creates the task; onPageVisible posts it later.
        loadTask = new ContentLoader(this);
    }

    /**
     * loads the content of the fragment it holds weakly
     */
    private static class ContentLoader extends WeakRunnable<LazyLoadingFragment> {

        public ContentLoader(LazyLoadingFragment host) {
            super(host);
        }

        @Override
        public void runWithReference(WeakReference<LazyLoadingFragment> reference) throws AsyncCheckException {
            //noinspection ConstantConditions
            reference.get().loadContent();
        }
    }

    private void loadContent() {
        // The delayed task can run after the fragment has been detached, so loading stops in that
        // case.
        if (!isAdded()) {
            // not attached to parent
            return;
        }
        // Builds the real view through BaseFragment's path, with this container as the parent for
        // layout params.
        View childView = super.onCreateView(getLayoutInflater(), container, savedState);
        // clear all update the view
        container.removeAllViews();
        // add new view to container
        container.addView(childView);
        loaded = true;
        // onLazyLoad fires here only if the page is still visible; otherwise the next
        // onPageVisible calls it.
        if (getUserVisibleHint()) {
            onLazyLoad();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    protected void onPageVisible() {
        super.onPageVisible();
        if (!isLazyLoadEnabled()) {
            // 懒加载不可用
            return;
        }
        if (loaded) {
            onLazyLoad();
        } else {
            container.postDelayed(loadTask, LOAD_DELAY_MS);
        }
    }

    @Override
    protected void onPageInvisible() {
        super.onPageInvisible();
        if (!isLazyLoadEnabled()) {
            return;
        }
        // cancel the loading
        container.removeCallbacks(loadTask);

        if (loaded) {
            onHideLazy();
        }
    }

    protected void onHideLazy() {
        onHideLazyInternal();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
        savedState = null;
    }

    protected void onHideLazyInternal() {
        super.hideAndDismissPops();
    }

    /**
     * do nothing, dismiss pop window in {@link #onHideLazyInternal()}
     */
    @Override
    protected final void hideAndDismissPops() {
    }

    /**
     * load Fragment content or not
     *
     * @return default value is true
     */
    protected boolean isLazyLoadEnabled() {
        return true;
    }

    protected void onLazyLoad() {
    }
}
