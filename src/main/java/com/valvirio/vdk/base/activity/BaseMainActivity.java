/*
 * Base for the main screen: a SetupSlideViewPager and a bottom RadioGroup from layout_base_main,
 * kept in step in both directions. setupView connects the adapter from createAdapter, a
 * checked-change listener that moves the pager, a page listener that checks the matching button,
 * and a DataSetObserver that rebuilds the bar whenever the adapter reports a change. Each button's
 * id is its index, and that id is used directly as the page position, so getNavigationItem(i) must
 * describe page i. onDestroy detaches the observer and both listeners.
 */
package com.valvirio.vdk.base.activity;

import android.content.res.Resources;
import android.database.DataSetObserver;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.adapter.FragmentTabAdapter;
import com.valvirio.vdk.base.entity.MainNavigationItemEntity;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.base.widget.SetupSlideViewPager;

/**
 * 主页面基类.
 * 支持底部导航栏加 ViewPager 页面切换.
 *
 * @param <Adapter>     页面切换栏 {@link FragmentTabAdapter} 类型.
 *                      可以使用自定义数据加载 Adapter.
 */
public abstract class BaseMainActivity<Adapter extends FragmentTabAdapter,
        ViewModel extends BaseViewModel> extends PermissionsActivity<ViewModel> {
    /**
     * 主页面切换 ViewPager.
     */
    private SetupSlideViewPager viewPager;

    /**
     * 底部导航栏.
     */
    private RadioGroup navigationGroup;

    /**
     * ViewPager 数据记载 Adapter.
     */
    private Adapter adapter;

    @Override
    protected int getContentViewId() {
        // The layout must contain fragment_pager and navigation_rg, since setupView looks both up
        // and uses them immediately.
        return R.layout.layout_base_main;
    }

    @Override
    @CallSuper
    protected void setupView() {
        super.setupView();
        viewPager = findViewById(R.id.fragment_pager);
        navigationGroup = findViewById(R.id.navigation_rg);
        // The adapter is created after the views are found and before the listeners are attached,
        // so getAdapter is usable from this point on.
        adapter = createAdapter();
        viewPager.setAdapter(adapter);

        navigationGroup.setOnCheckedChangeListener(this::onNavigationChecked);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // buildNavigation is called only from this observer in this class, so the bar stays empty
        // until the adapter calls notifyDataSetChanged.
        adapter.registerDataSetObserver(adapterObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here stops the adapter and the views from calling back into the destroyed
        // activity.
        adapter.unregisterDataSetObserver(adapterObserver);
        navigationGroup.setOnCheckedChangeListener(null);
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    /**
     * 创建主页面 Fragment 的 Adapter.
     * 子类可以重写设置具体的 Adapter.
     *
     * @return     配置的 fragment adapter.
     */
    protected Adapter createAdapter() {
        // The cast is unchecked. Subclasses that bind Adapter to a subclass of FragmentTabAdapter
        // override this to return an instance of that type.
        return (Adapter) new FragmentTabAdapter(getSupportFragmentManager());
    }

    /**
     * 获取配置的 Adapter.
     *
     * @return     返回配置的 Adapter 对象.
     */
    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * 获取底部导航栏.
     *
     * @return     底部导航栏对象.
     */
    public RadioGroup getNavigationGroup() {
        return navigationGroup;
    }

    /**
     * 获取主页面 ViewPager.
     *
     * @return     获取主页面 ViewPager.
     */
    public SetupSlideViewPager getViewPager() {
        return viewPager;
    }

    /**
     * 根据 Adapter 数据重建底部导航栏.
     */
    final void buildNavigation() {
        // Old buttons are removed first, so each data change replaces the bar instead of appending
        // a second set.
        navigationGroup.removeAllViews();

        LayoutInflater layoutInflater = getLayoutInflater();
        final Adapter adapter = getAdapter();
        final int navigationItemCount = adapter.getCount();

        Resources resources = getResources();
        Resources.Theme theme = getTheme();

        for (int index = 0; index < navigationItemCount; index++) {
            MainNavigationItemEntity item = getNavigationItem(index);
            RadioButton navigationItem;

            navigationItem = (RadioButton) layoutInflater.inflate(R.layout.layout_base_main_navigation_item,
                            navigationGroup, false);
            // The id equals the index. For example, the third tab gets id 2, and checking it calls
            // setCurrentItem(2).
            navigationItem.setId(index);
            navigationItem.setText(item.getNavigationRbText());
            // Only the top drawable is set, which puts the icon above the text.
            navigationItem.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    resources.getDrawable(item.getNavigationRbDrawable(), theme), null, null);

            navigationGroup.addView(navigationItem);
        }
    }

    /**
     * 底部导航栏 item 被点击触发.
     * @param radioGroup        导航栏.
     * @param position          点击的 index 位置
     */
    protected void onNavigationChecked(RadioGroup radioGroup,
                                       @IdRes int position) {
        // This guard and the one in selectNavigationItem stop the two listeners from echoing each
        // other. A swipe to page 2 checks button 2, whose callback then sees page 2 is already
        // current and does nothing.
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position, true);
        }
    }

    /**
     * 选择一个导航栏图标.
     * <br>
     * 导航栏 RadioButton 的 id 即为其 Index，
     * 此值必须对应切换的页面 Fragment 的 Index.
     *
     * @param position     选择导航栏 Index 位置.
     */
    protected void selectNavigationItem(int position) {
        // RadioGroup.check fires the checked-change listener, which leads back to
        // onNavigationChecked.
        if (navigationGroup.getCheckedRadioButtonId() != position) {
            navigationGroup.check(position);
        }
    }

    /**
     * 获取导航栏 Item 数据实体对象.
     * @param position      导航栏 Item 位置.
     * @return              返回导航栏 Item 实体.
     */
    protected abstract MainNavigationItemEntity getNavigationItem(int position);

    /**
     * 页面切换监听.
     */
    private ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the bottom bar in step when the user swipes the pager.
            selectNavigationItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 数据变化监听.
     */
    private DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any adapter data change rebuilds every navigation button from the current count.
            buildNavigation();
        }
    };
}
