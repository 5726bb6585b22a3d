package com.valvirio.vdk.base.activity;

import android.support.v4.view.PagerAdapter;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.base.widget.SetupSlideViewPager;
import com.valvirio.vdk.support.widget.actionbar.TabActionBar;

/**
 * <p>限定顶部显示 TabBar 的 Activity 基类.</p>
 * <p>子页面为一个 ViewPager，并与 ActionBar 的 TabLayout 关联.</p>
 *
 * @param <Adapter>     页面切换栏 数据加载器 {@link PagerAdapter} 类型.
 */
public abstract class BaseTabBarPagerActivity<Adapter extends PagerAdapter,
        ViewModel extends BaseViewModel> extends TabActionBarActivity<ViewModel> {
    /**
     * 主页面切换 ViewPager.
     */
    private SetupSlideViewPager viewPager;

    /**
     * {@link #viewPager} 数据加载器.
     */
    private Adapter adapter;

    @Override
    protected final int getChildLayoutId() {
        // This is final so the child view is always this layout. Its root must be a
        // SetupSlideViewPager for the cast in setupView.
        return R.layout.layout_view_pager;
    }

    @Override
    protected void setupView() {
        super.setupView();
        viewPager = (SetupSlideViewPager) getChildView();
        // initChildView here is the abstract method that supplies the adapter.
        adapter = initChildView();
        viewPager.setAdapter(adapter);

        // The action bar layout must have a TabActionBar as its root.
        TabActionBar actionBar = getActionBarView();
        // This is linked after setAdapter so the tabs are built from the adapter's pages.
        actionBar.getTabLayout().setupWithViewPager(viewPager);
    }

    /**
     * 获取页面 ViewPager.
     *
     * @return     页面 ViewPager.
     */
    public SetupSlideViewPager initActionBar() {
        return viewPager;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * 配置 ViewPager 的 Adapter.
     * @return              返回 Adapter.
     */
    protected abstract Adapter initChildView();
}
