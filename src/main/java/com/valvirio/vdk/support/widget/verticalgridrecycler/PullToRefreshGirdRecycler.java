/*
 * Refresh layout that wraps a VerticalGridRecycler and exposes it through getGridRecycler. The
 * field is filled by ButterKnife when inflation finishes, so getGridRecycler returns null before
 * onFinishInflate has run.
 */
package com.valvirio.vdk.support.widget.verticalgridrecycler;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.valvirio.mms.R;

import com.valvirio.vdk.base.widget.refresh.BaseRefreshLayout;

public class PullToRefreshGirdRecycler extends BaseRefreshLayout {

    /**
     * Package-private so the generated binding class can assign it during ButterKnife.bind.
     */
    @BindView(R.layout.item_at_content)
    VerticalGridRecycler mGridRecycler;

    /**
     * Kept so the binding can later be released; unbind nulls mGridRecycler.
     */
    protected Unbinder unbinder;

    public PullToRefreshGirdRecycler(Context context) {
        super(context);
    }

    public PullToRefreshGirdRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshGirdRecycler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.unbinder = ButterKnife.bind(this);
    }

    public VerticalGridRecycler getGridRecycler() {
        return mGridRecycler;
    }
}
