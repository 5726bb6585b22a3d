/*
 * Draws a rounded pill-shaped bar: a background, then any number of colored segments on top, each
 * filling from the left edge to a fraction of the width. onSizeChanged fits one shared
 * ShapeDrawable to the view size. draw then paints that same shape once per segment through a clip
 * rectangle, changing only its paint color. Segments live in two parallel lists that the setters
 * edit before asking for a redraw.
 */
package com.valvirio.vdk.support.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.valvirio.vdk.R;
import com.valvirio.vdk.resource.CompatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度条可以绘制多个段。
 */

public class MultiStatusProgressBar extends View {
    /**
     * Reused for the background and for every segment; only onSizeChanged gives it a shape and
     * bounds.
     */
    private final ShapeDrawable barShape = new ShapeDrawable();
    /**
     * Defaults to the progress_bg color resource until setBgColor replaces it.
     */
    private int bgColor = CompatUtil.getColor(getContext(), R.color.progress_bg);
    /**
     * Index i of colors pairs with index i of progressValues; every setter adds to or clears both
     * together, so their lengths stay equal.
     */
    private final List<Integer> colors = new ArrayList<>();
    private final List<Float> progressValues = new ArrayList<>();

    public MultiStatusProgressBar(Context context) {
        super(context);
    }
    public MultiStatusProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStatusProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MultiStatusProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius;
        // The corner radius is half the shorter side, so a 200x20 view gets radius 10 and fully
        // round ends.
        if (w > h)
            radius = h / 2.0f;
        else
            radius = w / 2.0f;
        RoundRectShape shape = new RoundRectShape(new float[]{radius, radius, radius, radius,radius, radius, radius, radius}, null, null);
        barShape.setShape(shape);
        barShape.setBounds(0, 0, w, h);
        barShape.getPaint().setAntiAlias(true);
        barShape.getPaint().setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (getWidth() == 0) {
            // wait for the width.
            return;
        }
        // The background is a full-width segment, drawn first so the listed segments cover it.
        drawSegment(canvas, bgColor, 1.0f);
        int size = colors.size();
        // All segments start at x 0 and are drawn in list order, so a later one covers an earlier
        // one where they overlap: with 0.8 red and then 0.3 blue, blue shows on the first 30% and
        // red from 30% to 80%.
        for (int i = 0; i < size; i++) {
            drawSegment(canvas, colors.get(i), progressValues.get(i));
        }
    }

    private void drawSegment(Canvas canvas, @ColorInt int color, float progress) {
        // Saving and restoring stops each clip from narrowing the next segment. The whole rounded
        // shape is painted and the clip cuts it at width times progress, so a progress at or below
        // 0 draws nothing.
        canvas.save();
        canvas.clipRect(0, 0, getWidth() * progress, getHeight());
        barShape.getPaint().setColor(color);
        barShape.draw(canvas);
        canvas.restore();
    }

    /**
     * 设置背景颜色。
     *
     * @param color The color.
     */
    public void setBgColor(@ColorInt int color) {
        this.bgColor = color;
        postInvalidate();
    }

    /**
     * 设置进度。
     *
     * @param color    The color.
     * @param progress The progress value. 0.0~1.0f。
     */
    public void setProgress(@ColorInt int color, float progress) {
        // Replaces all existing segments with a single one.
        colors.clear();
        progressValues.clear();
        addSegment(color, progress);
    }

    /**
     * 添加一个段。
     *
     * @param color    The color.
     * @param progress The percentage.
     */
    public void addSegment(@ColorInt int color, float progress) {
        colors.add(color);
        progressValues.add(progress);
        postInvalidate();
    }

    /**
     * 更新某个段的值。
     *
     * @param index    The index. 从开头算起，从0开始。
     * @param progress The new percentage.
     */
    public void updateSegment(int index, float progress) {
        // Out-of-range indices are ignored with no redraw.
        if (index < 0 || index >= progressValues.size()) {
            return;
        }
        progressValues.set(index, progress);
        postInvalidate();
    }
}
