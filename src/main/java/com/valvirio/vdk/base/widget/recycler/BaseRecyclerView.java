/*
 * Base RecyclerView that builds its layout manager and divider through subclass hooks and keeps an
 * optional empty view in step with the adapter's item count. A RecyclerDataObserver registered on
 * the current adapter routes inserts, removals and full changes into onDataChanged. That method
 * refreshes empty visibility and posts the ClickGuard pass. Setup happens in onFinishInflate, so
 * the layout manager, decoration and click guard exist only once the view is inflated from layout
 * XML.
 */
package com.valvirio.vdk.base.widget.recycler;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.valvirio.vdk.support.widget.guard.ClickGuard;
import com.valvirio.vdk.support.widget.listrecycler.EmptyView;

/**
 * 底层的RecyclerView
 * 子布局不再关注是何种布局：瀑布流布局or线性布局or网格布局
 */
public abstract class BaseRecyclerView extends RecyclerView implements DecorationHost {

    /**
     * The one decoration this view manages; replaceItemDecoration and clearDecoration keep it in
     * step with what is attached.
     */
    protected DividerDecoration itemDecoration;
    protected EmptyView emptyView;
    protected ClickGuard quickClickHelper;

    /**
     * One observer instance for the view's lifetime; setAdapter moves it from the old adapter to
     * the new one.
     */
    private final AdapterDataObserver dataObserver = new RecyclerDataObserver(this);

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The order follows the hooks: layout manager first, then the optional divider (skipped
        // when the subclass returns null), then the animator and a fresh click guard.
        setLayoutManager(createLayoutManager());
        // 创建分割线装饰
        itemDecoration = createItemDecoration();
        if (itemDecoration != null) {
            addItemDecoration(itemDecoration);
        }

        setItemAnimator(new DefaultItemAnimator());

        quickClickHelper = new ClickGuard();
    }

    /**
     * 根据需求替换分割线装饰，子类用此方法更新分割线，而不是暴露setItemDecoration
     *
     * @param decoration 新的分割线装饰
     */
    public final void replaceItemDecoration(DividerDecoration decoration) {
        // Removes the current decoration before adding the new one, so dividers are not drawn
        // twice.
        clearDecoration();
        addItemDecoration(decoration);
        itemDecoration = decoration;
    }

    protected void onDataChanged() {
        updateEmptyState();
        notifyQuickClickHelper();
    }

    /**
     * Only acts when both an empty view and an adapter are present. For example, 0 items shows the
     * empty view and hides the list with GONE; 3 items does the reverse.
     */
    public void updateEmptyState() {
        if (emptyView != null && getAdapter() != null) {
            int itemCount = getAdapter().getItemCount();
            boolean showEmpty = itemCount <= 0;
            emptyView.setVisibility(showEmpty ? VISIBLE : GONE);
            setVisibility(showEmpty ? GONE : VISIBLE);
        }
    }

    public void setQuickClickHelper(ClickGuard helper) {
        // The old guard is cleared before it is replaced; the new one is then applied through the
        // same posted pass used after data changes.
        if (quickClickHelper != null) {
            quickClickHelper.clear();
        }
        quickClickHelper = helper;
        notifyQuickClickHelper();
    }

    protected void notifyQuickClickHelper() {
        // Runs later from the message queue rather than at once, so the guard is applied after the
        // current change has been handled. It re-reads the field at run time, so a guard replaced
        // or removed in between is respected.
        post(() -> {
            if (quickClickHelper != null) {
                quickClickHelper.guard(this);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (quickClickHelper != null) {
            quickClickHelper.clear();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering from the old adapter first keeps stale callbacks out. It also makes
        // setting the same adapter twice safe: RecyclerView rejects registering an observer that
        // is already registered.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        updateEmptyState();
    }

    /**
     * @param emptyView 列表的空视图。如果传入null，表示当前列表没有空视图了。
     */
    @Override
    public void setEmptyView(EmptyView emptyView) {
        // Passing null detaches the empty view. Because updateEmptyState then returns early, the
        // list keeps whatever visibility it last had.
        this.emptyView = emptyView;
        updateEmptyState();
    }

    @Override
    public void clearDecoration() {
        removeItemDecoration(itemDecoration);
        itemDecoration = null;
    }

    /**
     * 是否显示最后一个分割线
     *
     * @param isDraw 是否显示
     */
    @Override
    public void setDrawLastDivider(boolean isDraw) {
        // Does nothing when there is no decoration. postInvalidate redraws so the last divider
        // appears or disappears at once.
        if (itemDecoration != null) {
            itemDecoration.setDrawLastDivider(isDraw);
            postInvalidate();
        }
    }

    protected abstract LayoutManager createLayoutManager();

    public abstract void setScrollbarEnabled(boolean enabled);

    // 留给子类实现，public、protected或者不可见。
    protected abstract DividerDecoration createItemDecoration();
}
