/*
 * RecyclerView variant that lays items out as a vertical staggered grid of three columns with grid
 * dividers. It overrides the base class's createLayoutManager and createItemDecoration hooks, and
 * addDivider swaps in a GridDividerDecoration with a caller-chosen size and color.
 */
package com.valvirio.vdk.support.widget.verticalgridrecycler;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.widget.recycler.DividerDecoration;
import com.valvirio.vdk.base.widget.recycler.VerticalRecycler;
import com.valvirio.vdk.resource.CompatUtil;

public class VerticalGridRecycler extends VerticalRecycler {

    /**
     * Column count; GridDividerDecoration reads it back from the layout manager to find the items
     * in the last column.
     */
    private static final int SPAN_COUNT = 3;

    public VerticalGridRecycler(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalGridRecycler(Context context) {
        super(context);
    }

    public VerticalGridRecycler(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected DividerDecoration createItemDecoration() {
        Context context = getContext();
        Resources resources = context.getResources();
        // Default divider: thickness from the line_height dimension truncated to whole pixels,
        // color from line_color.
        return new GridDividerDecoration((int) resources.getDimension(R.dimen.line_height),
                CompatUtil.getColor(context, R.color.line_color));
    }

    public final void addDivider(int dividerSize, int dividerColor) {
        // dividerSize is in pixels, as GridDividerDecoration uses it directly both for item
        // offsets and for bar thickness.
        replaceItemDecoration(new GridDividerDecoration(dividerSize, dividerColor));
    }

    @Override
    public StaggeredGridLayoutManager getLayoutManager() {
        // Narrows the return type; the cast holds while the layout manager is the one
        // createLayoutManager builds.
        return (StaggeredGridLayoutManager) super.getLayoutManager();
    }
}
