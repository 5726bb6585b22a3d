/*
 * Action bar that adds a TabLayout to StandardAction's views and reports the position of each
 * newly selected tab to one SuccessCallback. The bar listens to the TabLayout only while attached
 * to a window: it registers itself in onAttachedToWindow and removes itself in
 * onDetachedFromWindow. The callback can be set at any time and is read when a tab is chosen.
 */
package com.valvirio.vdk.support.widget.actionbar;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.valvirio.vdk.R;
import com.valvirio.vdk.support.callback.SuccessCallback;

import java.util.Objects;

/**
 * @desc TabActionbar类型
 */
public class TabActionBar extends StandardAction implements TabLayout.OnTabSelectedListener {

    @BindView(R.id.action_bar_tab_layout)
    TabLayout mTabLayout;

    private SuccessCallback<Integer> tabSelectListener;

    public TabActionBar(Context context) {
        super(context);
    }

    public TabActionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TabActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TabActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mTabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        mTabLayout.removeOnTabSelectedListener(this);
        super.onDetachedFromWindow();
    }

    public void addTabs(String... names) {
        // A null array throws NullPointerException with the message below; an empty array adds no
        // tabs.
        checkNotNull(names);
        for (String name : names) {
            addTab(name);
        }
    }

    /**
     * Each int is a string resource id used as the tab label.
     */
    public void addTabs(int ...ids){
        checkNotNull(ids);
        for (int id : ids) {
            addTab(id);
        }
    }

    private void checkNotNull(Object obj){
        Objects.requireNonNull(obj, "names must be not null");
    }

    private void addTab(String name) {
        mTabLayout.addTab(mTabLayout.newTab().setText(name));
    }

    private void addTab(int resId) {
        mTabLayout.addTab(mTabLayout.newTab().setText(resId));
    }

    public void setTabSelectListener(SuccessCallback<Integer> tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }

    @CallSuper
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // With no callback set, selections are ignored. Tapping the tab that is already selected
        // goes to onTabReselected, which does nothing, so it is not reported.
        if(tabSelectListener != null){
            tabSelectListener.onSuccess(tab.getPosition());
        }
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public void setTabMargin(int margin){
        // The cast needs the tab layout's params to be FrameLayout ones, as they are when its
        // parent is this FrameLayout. For example, a margin of 16 leaves 16 px free on each side.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) mTabLayout.getLayoutParams();
        layoutParams.leftMargin = layoutParams.rightMargin = margin;
        mTabLayout.setLayoutParams(layoutParams);
    }

    public void setTabSelection(int position){
        // For an out-of-range position, getTabAt returns null, so the call does nothing.
        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        if(tab != null){
            tab.select();
        }
    }
}
