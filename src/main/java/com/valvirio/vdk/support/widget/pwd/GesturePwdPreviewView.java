/*
 * Shows a 3x3 gesture password grid of circle drawables whose level marks each cell's state. After
 * each layout a posted task works out evenly spaced positions, stored as canvas shifts rather than
 * absolute points, and onDraw replays those shifts row by row. The setters clear every cell, mark
 * the listed cells with one state and ask for a redraw; onDraw draws nothing until positions
 * exist.
 */
package com.valvirio.vdk.support.widget.pwd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.ButterKnife;

import cn.com.valvirio.mms.R;

import com.valvirio.vdk.util.collection.CollectionUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 手势密码预览界面。
 */

public class GesturePwdPreviewView extends View {
    public static final int GRID_ROWS = 3;
    public static final int GRID_COLUMNS = 3;
    /**
     * Built from GRID_COLUMNS twice, which matches the grid only while rows and columns are equal.
     */
    public static final int CELL_COUNT = GRID_COLUMNS * GRID_COLUMNS;
    @BindDrawable(2131296357)
    Drawable mItem;
    @BindDimen(R.drawable.bgd_pic_circle_out)
    int mItemSize; // Circle size is circle_size x circle_size

    Point[] points;
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_NORMAL = 1;
    public static final int LEVEL_ERROR = 2;
    public static final int LEVEL_SUCCESS = 3;
    /**
     * One entry per cell, indexed as row times GRID_COLUMNS plus column; its nine entries are
     * written out rather than sized from CELL_COUNT.
     */
    int[] levels = {LEVEL_NONE, LEVEL_NONE, LEVEL_NONE, LEVEL_NONE, LEVEL_NONE, LEVEL_NONE, LEVEL_NONE, LEVEL_NONE, LEVEL_NONE};

    public GesturePwdPreviewView(Context context) {
        super(context);
    }

    public GesturePwdPreviewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GesturePwdPreviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GesturePwdPreviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fields are bound only here, so mItem and mItemSize are set only for views inflated from
        // a layout, and the drawable's bounds must be set after the bind.
        ButterKnife.bind(this);
        mItem.setBounds(0, 0, mItemSize, mItemSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Posted so the size is read after layout; every layout pass rebuilds the points.
        post(() -> {
            int width = getWidth();
            int height = getHeight();
            // Splits the free space into one more gap than there are items: width 300 and item 60
            // give (300 - 180) / 4 = 30, which puts a gap at each edge and between circles.
            int marginX = (width - mItemSize * GRID_COLUMNS) / (GRID_COLUMNS + 1); // 横
            int marginY = (height - mItemSize * GRID_ROWS) / (GRID_ROWS + 1); // 竖
            points = new Point[CELL_COUNT];
            for (int i = 0; i < GRID_ROWS; i++) {
                int pointY;
                if (i == 0) {
                    pointY = marginY;
                } else {
                    // Row i starts after i items and i + 1 gaps. Item 60 and marginY 30 put row 2
                    // at 180.
                    pointY = (mItemSize + marginY) * i + marginY;
                }
                for (int j = 0; j < GRID_COLUMNS; j++) {
                    int pointX;
                    if (j == 0) {
                        pointX = marginX;
                    } else {
                        // Later columns store the step from the previous circle, not a position:
                        // 60 + 30 = 90, so with a first x of 30 the columns land at 30, 120 and
                        // 210.
                        pointX = mItemSize + marginX;
                    }
                    // Only a row's first point carries its y; the rest keep 0, so the shift along
                    // the row stays horizontal.
                    points[i * GRID_COLUMNS + j] = new Point(pointX, pointY);
                    // 同一行后续的点是相对上一个点的平移量
                    pointY = 0;
                }
            }
            invalidate();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points == null) {
            return;
        }
        for (int i = 0; i < GRID_ROWS; i++) {
            // Each row saves the canvas and restores it after its last circle, so shifts add up
            // along a row but every row starts again from the view's origin.
            canvas.save();
            int rowOffset = i * GRID_COLUMNS;
            for (int j = 0; j < GRID_COLUMNS; j++) {
                int inRow = rowOffset + j;
                Point point = points[inRow];
                canvas.translate(point.x, point.y);

                // The cell's level is set on the drawable before drawing, so a level-aware
                // drawable can show none, normal, error or success.
                mItem.setLevel(levels[inRow]);
                mItem.draw(canvas);
            }
            canvas.restore();
        }
    }

    /**
     * Sets 1..N cells to be in "Normal" state.
     *
     * @param cells list of the cells to modify
     */
    public void setCellsNormal(List<GesturePwdView.Cell> cells) {
        applyLevels(cells, LEVEL_NORMAL);
    }

    public void setCellsError(List<GesturePwdView.Cell> cells) {
        applyLevels(cells, LEVEL_ERROR);
    }

    public void setCellsSuccess(List<GesturePwdView.Cell> cells) {
        applyLevels(cells, LEVEL_SUCCESS);
    }

    private void applyLevels(List<GesturePwdView.Cell> cells, int level) {
        // Every call first clears all cells, so only the cells passed in keep a state; an empty
        // list leaves the grid cleared.
        Arrays.fill(levels, LEVEL_NONE);
        if (!CollectionUtils.isEmpty(cells) && (CollectionUtils.size(cells) > 0)) {
            for (GesturePwdView.Cell cell : cells) {
                int i = cell.getColumn();
                int j = cell.getRow();
                // Column plus row times columns gives the flat index: row 1, column 2 is 5.
                levels[i + j * GRID_COLUMNS] = level;
            }
        }
        postInvalidate();
    }

    public void reset() {
        Arrays.fill(levels, LEVEL_NONE);
        postInvalidate();
    }

}
