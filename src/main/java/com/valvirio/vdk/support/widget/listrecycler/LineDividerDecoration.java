package com.valvirio.vdk.support.widget.listrecycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvirio.vdk.base.widget.recycler.DividerDecoration;

/**
 * Draws a horizontal line of dividerSize below each item of a vertical list, starting leftOffset
 * pixels from the list's left padding. The last item gets no line unless drawLastDivider is set.
 */
public class LineDividerDecoration extends DividerDecoration {
    private final int leftOffset;

    public LineDividerDecoration(int leftOffset, int dividerSize, int dividerColor) {
        super(dividerSize, dividerColor);
        this.leftOffset = leftOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(parent, view) ? dividerSize : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft() + leftOffset;
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (!hasDivider(parent, child)) {
                continue;
            }
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + layoutParams.bottomMargin;
            c.drawRect(left, top, right, top + dividerSize, dividerPaint);
        }
    }

    private boolean hasDivider(RecyclerView parent, View child) {
        if (drawLastDivider) {
            return true;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(child);
        return adapter == null || position != adapter.getItemCount() - 1;
    }
}
