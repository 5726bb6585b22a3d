/*
 * Draws grid dividers for a RecyclerView laid out by a StaggeredGridLayoutManager. getItemOffsets
 * reserves dividerSize pixels to the right of and below every item, and onDraw paints those strips
 * as a horizontal bar under each attached child and a vertical bar to its right. A bar collapses
 * to zero thickness where isBottomEdge or isRightEdge places the child on the grid's edge. Every
 * helper casts the layout manager to StaggeredGridLayoutManager, and dividerSize, dividerPaint and
 * drawLastDivider come from DividerDecoration.
 */
package com.valvirio.vdk.support.widget.verticalgridrecycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.valvirio.vdk.base.widget.recycler.DividerDecoration;

public class GridDividerDecoration extends DividerDecoration {

    public GridDividerDecoration(int dividerSize, int dividerPaintColor) {
        super(dividerSize, dividerPaintColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same offsets, edge or not, so the edge tests change only what is
        // painted, never the space reserved.
        int right = dividerSize;
        int bottom = dividerSize;
        outRect.set(0, 0, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }


    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        int spanCount = spanCountOf(parent);
        int childCount = parent.getChildCount();

        // i is the index among attached children, not the adapter position; the vertical edge
        // tests look up the child's span index and adapter position from it.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Widens the bar by the child's side margins so it spans the whole cell.
            final int left = child.getLeft() - layoutParams.leftMargin;
            final int right = child.getRight() + layoutParams.rightMargin;
            // Starts right below the child's bottom margin, inside the space reserved by
            // getItemOffsets.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerSize;

            if (isBottomEdge(parent, i, spanCount, childCount)) {
                // Zero-height rectangle, so children on the bottom edge show no bar.
                canvas.drawRect(left, top, right, top, dividerPaint);
            } else {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int spanCount = spanCountOf(parent);
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - layoutParams.topMargin;
            final int bottom = child.getBottom() + layoutParams.bottomMargin;
            // Starts past the child's right margin; right = left + dividerSize fills the offset
            // reserved on that side.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerSize;

            if (isRightEdge(parent, i, spanCount, childCount)) {
                // Zero-width rectangle, so children on the right edge show no bar.
                canvas.drawRect(left, top, left, bottom, dividerPaint);
            } else {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    private int spanCountOf(RecyclerView parent) {
        // Read on every draw pass, so a changed span count takes effect at the next redraw.
        final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
        return layoutManager.getSpanCount();
    }

    private boolean isRightEdge(RecyclerView parent, int position, int spanCount, int childCount) {
        final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
            // Uses the child's span index. With 3 spans, children in span 2 (or full-span) are
            // right edges.
            final StaggeredGridLayoutManager.LayoutParams lp =
                    (StaggeredGridLayoutManager.LayoutParams) parent.getChildAt(position).getLayoutParams();
            return lp.isFullSpan() || lp.getSpanIndex() == spanCount - 1;
        } else {
            // For horizontal grids this counts attached children: 7 children in 3 spans leave 1,
            // so only index 6 is an edge, and a count divisible by spanCount leaves 0 and matches
            // none. drawLastDivider true turns the test off.
            final int lastRowItemCount = childCount % spanCount;
            return !drawLastDivider && position >= (childCount - lastRowItemCount);

        }
    }

    private boolean isBottomEdge(RecyclerView parent, int position, int spanCount, int childCount) {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
            final int itemCount = layoutManager.getItemCount();
            // getChildAdapterPosition gives -1 for a child with no adapter position, and -1 never
            // reaches the threshold below.
            final int adapterPosition = parent.getChildAdapterPosition(parent.getChildAt(position));
            final int lastRowItemCount = itemCount % spanCount;
            // 8 items in 3 spans leave 2, so items 6 and 7 are the bottom edge. A full last
            // row leaves 0 and matches none. drawLastDivider true turns this test off.
            return !drawLastDivider && adapterPosition >= (itemCount - lastRowItemCount);
        } else {
            // For horizontal grids every spanCount-th attached child is a bottom edge: with 3
            // spans, indices 2, 5 and 8.
            return (position + 1) % spanCount == 0;
        }
    }
}
