/*
 * Builds the fragment's content in code as a vertical LinearLayout with an action bar above a
 * child view. getContentLayoutRes is fixed to NONE, so BaseFragment's view creation calls
 * createContentView. That method creates the layout, inflates the bar from the subclass's
 * resource, and then adds the child. The child comes from getChildLayoutRes or, when that returns
 * 0, from createChildView. The getters keep the layout, bar and child for subclasses.
 */
package com.valvirio.vdk.base.fragment;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.support.widget.actionbar.BaseActionBarView;

public abstract class BaseActionBarFragment<ActionBar extends BaseActionBarView, ViewModel extends BaseViewModel> extends LazyLoadingFragment<ViewModel> {
    private ViewGroup contentLayout;
    private ActionBar actionBar;
    private View childView;

    @Override
    protected final View createContentView() {
        // The layout fills its parent in both directions, so the bar and the child stack from top
        // to bottom.
        LinearLayout userLayout = new LinearLayout(getContext());
        userLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.
                LayoutParams.MATCH_PARENT));
        userLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout = userLayout;
        inflateActionBar();
        inflateChildView();
        return contentLayout;
    }

    private void inflateActionBar() {
        int actionBarId = getActionBarLayoutRes();
        // A zero resource id means no action bar layout was given, and this is treated as an error
        // rather than skipped.
        if (actionBarId == 0) {
            throw new NullPointerException("ActionBar id must not null!");
        }
        // attachToRoot is false, so the inflated bar itself is returned and can be cast; it is
        // then added explicitly.
        actionBar = (ActionBar) getLayoutInflater().inflate(actionBarId, contentLayout, false);
        contentLayout.addView(actionBar);
    }

    private void inflateChildView() {
        int childId = getChildLayoutRes();
        if (childId == 0) {
            // 当childId为0时,调用createChildView
            childView = createChildView();
            if (childView != null) {
                contentLayout.addView(childView);
            } else {
                getLog().info("ChildView is null!");
            }
        } else {
            childView = getLayoutInflater().inflate(childId, contentLayout, false);
            contentLayout.addView(childView);
        }
    }

    @LayoutRes
    protected int getChildLayoutRes() {
        return getLayoutResByClass();
    }

    @LayoutRes
    protected abstract int getActionBarLayoutRes();

    protected View createChildView() {
        return null;
    }

    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    public ActionBar getActionBar() {
        return actionBar;
    }

    public View getChildView() {
        return childView;
    }

    @Override
    protected final int getContentLayoutRes() {
        return NONE;
    }
}
