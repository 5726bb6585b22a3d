/*
 * Turns ViewPager visibility hints into onPageVisible and onPageInvisible callbacks.
 * setUserVisibleHint fires them only between onCreate and onDestroy, which the created flag
 * tracks. onResume repeats onPageVisible when the page is already visible. If isVisibleLoadEnabled
 * returns false, both paths are off.
 */
package com.valvirio.vdk.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.valvirio.vdk.base.viewmodel.BaseViewModel;

public class BasePagerFragment<ViewModel extends BaseViewModel> extends PermissionsFragment<ViewModel> {
    private boolean created;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && isVisibleLoadEnabled()) {
            onPageVisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        created = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before onCreate are dropped; onResume later reports the visible state
        // instead.
        if (!created || !isVisibleLoadEnabled()) {
            return;
        }
        if (isVisibleToUser) {
            onPageVisible();
        } else {
            onPageInvisible();
        }
    }

    protected void onPageInvisible() {
        hideAndDismissPops();
    }

    protected void hideAndDismissPops() {
        // This calls the superclass directly because this class overrides dismissPopWindows to do
        // nothing. That override also stops PopManagerFragment's onPause from dismissing pops.
        super.dismissPopWindows();
    }

    protected void onPageVisible() {
        // override
    }

    protected boolean isVisibleLoadEnabled() {
        return true;
    }

    /**
     * use {@link #hideAndDismissPops()} instead
     */
    @Override
    protected final void dismissPopWindows() {
        // do nothing
    }

}
