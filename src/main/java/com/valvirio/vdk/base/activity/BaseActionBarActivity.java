package com.valvirio.vdk.base.activity;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.support.widget.actionbar.BaseActionBarView;

/**
 * 带 {@link BaseActionBarView} 的页面基类.
 *
 * @param <ActionBar>     页面 ActionBar{@link BaseActionBarView} 对象.
 */
public abstract class BaseActionBarActivity<ActionBar extends BaseActionBarView,
        ViewModel extends BaseViewModel>
        extends PermissionsActivity<ViewModel> {
    /**
     * 外层布局.
     */
    private ViewGroup contentLayout;

    /**
     * 头部布局 ActionBar{@link BaseActionBarView}.
     */
    private ActionBar actionBar;

    /**
     * 子页面对象.
     */
    private View childView;

    @Override
    protected final int getContentViewId() {
        // Fixed and final. Subclasses supply the middle page through getChildLayoutId or
        // createChildView instead.
        return 0;
    }

    @Override
    protected final View createContentView() {
        LinearLayout wrapper = new LinearLayout(this);
        wrapper.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        wrapper.setOrientation(LinearLayout.VERTICAL);
        // This field must be set before initActionBar and initChildView, because both add views to
        // it.
        contentLayout = wrapper;

        // This call order sets the vertical stacking: the action bar on top and the child page
        // below it.
        initActionBar();

        initChildView();

        return contentLayout;
    }

    /**
     * 初始化加载页面 ActionBar.
     */
    private void initActionBar() {
        final int actionBarId = getActionBarLayoutId();
        // 0 counts as "no layout", so every subclass must return a real layout id.
        if (actionBarId == 0) {
            throw new NullPointerException("ActionBar id must not null!");
        }

        // The cast is unchecked, so the root of the layout must be the ActionBar type. Inflating
        // without attaching lets contentLayout supply the layout params, and the view is then
        // added explicitly.
        @SuppressWarnings("unchecked")
        ActionBar bar =
                (ActionBar) getLayoutInflater().inflate(actionBarId,
                        contentLayout, false);
        actionBar = bar;
        contentLayout.addView(bar);
    }

    @LayoutRes
    protected abstract int getActionBarLayoutId();

    private void initChildView() {
        final int childLayoutId = getChildLayoutId();
        // When the id is 0, createChildView is used. A null result leaves only the action bar in
        // the page.
        if (childLayoutId == 0) {
            childView = createChildView();
            if (childView != null) {
                contentLayout.addView(childView);
            } else {
                getLog().info("ChildView is null!");
            }
        } else {
            childView = getLayoutInflater().inflate(childLayoutId, contentLayout, false);
            contentLayout.addView(childView);
        }
    }

    /**
     * 创建用于显示在页面中间的子页面 View.
     * 此方法在 {@link #getChildLayoutId()} 返回 id = 0 时被调用.
     *
     * @return     创建的子页面 View，此方法支持返回 null.
     *             当返回 null 时将不会在 Content 视图中添加任何 View.
     */
    protected View createChildView() {
        return null;
    }

    /**
     * 返回用于显示在页面中间的子页面 Layout id.
     * 默认返回注解中声明的布局 id.
     *
     * @return     子页面 Layout id.
     */
    @LayoutRes
    protected int getChildLayoutId() {
        return getContentViewIdByAnnotation();
    }

    /**
     * 获取外层布局.
     * <p>注意此布局为 {@link LinearLayout} 子类，可使用操作 {@link LinearLayout} 的属性去管理子 View 布局.
     *
     * @return 返回创建的 {@link ViewGroup}.
     */
    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    /**
     * 获取 ActionBar.
     *
     * @return ActionBar Object.
     */
    public ActionBar getActionBarView() {
        return actionBar;
    }

    /**
     * Get the Child Page root View.
     *
     * @return {@link View} Object.
     */
    public View getChildView() {
        return childView;
    }
}
