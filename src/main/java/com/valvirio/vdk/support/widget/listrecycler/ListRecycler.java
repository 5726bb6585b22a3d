/*
 * RecyclerView variant built on MenuRecyclerView that supplies a vertical, non-reversed
 * LinearLayoutManager and a line divider through the factory methods it overrides. Callers can
 * later swap the divider's height and color.
 */
package com.valvirio.vdk.support.widget.listrecycler;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.valvirio.vdk.R;
import com.valvirio.vdk.resource.CompatUtil;
import com.valvirio.vdk.base.widget.recycler.DividerDecoration;
import com.valvirio.vdk.base.widget.recycler.MenuRecyclerView;

public class ListRecycler extends MenuRecyclerView {

    public ListRecycler(Context context) {
        // The constructors chain down to the three-argument form, with null attributes and a zero
        // default style.
        this(context, null);
    }

    public ListRecycler(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListRecycler(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected DividerDecoration createItemDecoration() {
        Context context = getContext();
        Resources resources = context.getResources();
        // getDimension returns pixels as a float and the cast truncates, so a 1.5px dimension
        // becomes a 1px line.
        return new LineDividerDecoration(0, (int) resources.getDimension(R.dimen.line_height), CompatUtil.getColor(context, R.color.line_color));
    }

    /**
     * 设置分割线的高度和颜色
     */
    public final void addDivider(int dividerHeight, int dividerColor) {
        replaceItemDecoration(new LineDividerDecoration(0, dividerHeight, dividerColor));
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        // The cast holds only while a LinearLayoutManager is installed; any other manager set on
        // this view makes the call throw ClassCastException.
        return (LinearLayoutManager) super.getLayoutManager();
    }
}
