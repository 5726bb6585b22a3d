/*
 * Extends SmartRefreshLayout so that every inflated instance has load-more switched on but not
 * started automatically. It also lets callers attach a five-argument moving listener to the header
 * or footer, but only when that header or footer is the project's pull-to-refresh view. The
 * listener setters read whatever header or footer is installed when they are called, so they only
 * take effect after one has been set. With any other header or footer type the call does nothing.
 */
package com.valvirio.vdk.base.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.valvirio.vdk.support.callback.FiveArgCallback;
import com.valvirio.vdk.support.widget.listrecycler.PullToRefreshFootView;
import com.valvirio.vdk.support.widget.listrecycler.PullToRefreshHeadView;

public class BaseRefreshLayout extends SmartRefreshLayout {
    public BaseRefreshLayout(Context context) {
        super(context);
    }

    public BaseRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after inflation, so it applies to every instance built from XML, and loading
        // more has to be pulled for rather than started automatically.
        setEnableLoadMore(true);
        setEnableAutoLoadMore(false);
    }

    public void setHeaderMovingListener(FiveArgCallback<Boolean, Float, Integer, Integer, Integer> listener){
        RefreshHeader header = getRefreshHeader();
        // The instanceof test also fails for a null header, so calling this before a header is
        // installed has no effect.
        if (header instanceof PullToRefreshHeadView){
            ((PullToRefreshHeadView)header).setMovingListener(listener);
        }
    }
    public void setFooterMovingListener(FiveArgCallback<Boolean, Float, Integer, Integer, Integer> listener){
        RefreshFooter footer = getRefreshFooter();
        // This has the same rule as the header setter: a null footer or a footer of another type
        // is silently skipped.
        if (footer instanceof PullToRefreshFootView){
            ((PullToRefreshFootView)footer).setMovingListener(listener);
        }
    }

}
