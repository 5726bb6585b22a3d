/*
 * Action bar whose tab strip is a CommonTabLayout fed with TextProvider items. setTabData hands
 * the list to the strip. setTabSelectListener wraps a SuccessCallback in an IndexCallback and
 * installs it through setOnTabSelectListener, so callers can supply a listener of either kind.
 */
package com.valvirio.vdk.support.widget.actionbar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import butterknife.BindView;

import cn.com.valvirio.mms.R;

import com.valvirio.vdk.base.entity.IndexCallback;
import com.valvirio.vdk.base.entity.TextProvider;
import com.valvirio.vdk.base.widget.CommonTabLayout;
import com.valvirio.vdk.support.callback.SuccessCallback;

import java.util.ArrayList;
import java.util.Objects;

/**
 * @desc TabLayoutActionbar类型
 */
public class TabLayoutActionBar extends StandardAction {

    /**
     * Filled by TabLayoutActionBar_ViewBinding from the view with id tab_layout.
     */
    @BindView(R.id.tab_layout)
    CommonTabLayout mCommonTabLayout;

    private SuccessCallback<Integer> tabSelectListener;

    public TabLayoutActionBar(Context context) {
        super(context);
    }

    public TabLayoutActionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TabLayoutActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void checkNotNull(Object obj){
        Objects.requireNonNull(obj, "names must be not null");
    }

    /**
     * The list goes straight to the tab strip; the bar keeps no field for it.
     */
    public void setTabData(ArrayList<TextProvider> mTextProviders){
        mCommonTabLayout.setTabData(mTextProviders);
    }

    /**
     * Told the position of each tab switched to, as in TabActionBar; a tap on the current tab is
     * not reported. The tab layout holds one callback, so this replaces one set through
     * setOnTabSelectListener.
     */
    public void setTabSelectListener(SuccessCallback<Integer> tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
        // The wrapper reads the field when a tab is chosen rather than holding the argument, so
        // passing null still installs it, and it then reports nothing.
        setOnTabSelectListener(new IndexCallback() {
            @Override
            public void onIndexSelected(int index) {
                if (TabLayoutActionBar.this.tabSelectListener != null) {
                    TabLayoutActionBar.this.tabSelectListener.onSuccess(index);
                }
            }

            // Only onIndexSelected is forwarded; this other notice is dropped.
            @Override
            public void onIndexChanged(int index) {
            }
        });
    }

    public void setOnTabSelectListener(IndexCallback callback){
        mCommonTabLayout.setOnTabSelectListener(callback);
    }

    /**
     * Exposes the tab strip for settings the bar has no method for.
     */
    public CommonTabLayout getTabLayout() {
        return mCommonTabLayout;
    }
}
