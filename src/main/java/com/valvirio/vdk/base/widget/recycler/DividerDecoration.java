/*
 * Shared base for list dividers, holding the divider thickness, a filled anti-aliased paint in the
 * given color, and a flag for drawing after the last item.
 */
package com.valvirio.vdk.base.widget.recycler;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;

/**
 * 为所有RecyclerView分割线提供基类。
 */

public abstract class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * 分割线大小
     */
    protected int dividerSize = 2;

    /**
     * 是否显示最后一个分割线
     */
    protected boolean drawLastDivider = true;

    protected Paint dividerPaint;

    public DividerDecoration(int dividerSize, int dividerColor) {
        this.dividerSize = dividerSize;
        this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dividerPaint.setColor(dividerColor);
        this.dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Only stores the flag; BaseRecyclerView.setDrawLastDivider follows it with a redraw.
     */
    public void setDrawLastDivider(boolean drawLastDivider) {
        this.drawLastDivider = drawLastDivider;
    }
}
