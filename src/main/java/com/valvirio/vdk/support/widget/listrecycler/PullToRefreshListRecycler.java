/*
 * Refresh layout built on BaseRefreshLayout that exposes the ListRecycler child bound by id after
 * inflation. It also gives subclasses a logEvent helper that forwards its arguments to the debug
 * log of the app's repository. That helper casts the application context, so it works only when
 * the app's Application is a ViewModelApplication.
 */
package com.valvirio.vdk.support.widget.listrecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvirio.vdk.R2;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.widget.refresh.BaseRefreshLayout;

public class PullToRefreshListRecycler extends BaseRefreshLayout {

    @BindView(R2.id.list_recycler)
    ListRecycler mListRecycler;
    protected Unbinder unbinder;

    public PullToRefreshListRecycler(Context context) {
        super(context);
    }

    public PullToRefreshListRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListRecycler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        unbinder = ButterKnife.bind(this);
    }

    public ListRecycler getListRecycler() {
        // Returns null until onFinishInflate has bound the child.
        return mListRecycler;
    }

    /**
     * 通过应用的日志工具输出日志
     */
    protected void logEvent(View view, Object... os) {
        ((ViewModelApplication) view.getContext().getApplicationContext()).getRepository().getLog().debug(os);
    }

}
