/*
 * Holds the flow layout's settings and maps the width and height limits and the start and end
 * margins onto the main and cross axes by orientation. Setters normalize their input: orientation
 * becomes HORIZONTAL unless it is VERTICAL, reverse becomes 0 unless it is 1, and a negative
 * default weight becomes 0. FlowItem, FlowLine and FlowLayoutHelper receive an instance and read
 * it on each axis lookup.
 */
package com.valvirio.vdk.support.widget.flow;

import android.widget.LinearLayout;

public class FlowLayoutConfig {
    /**
     * 流式布局方向
     */
    private int orientation;
    /**
     * 是否自动拉伸
     */
    private boolean autoFill;
    /**
     * 缺省权重
     */
    private float weight;
    /**
     * 缺省对齐方式
     */
    private int gapStart;
    /**
     * 反向排列模式，1 为反向，其余为 0
     */
    private int reverse;
    /**
     * 宽度限制
     */
    private int widthLimit;
    /**
     * 高度限制
     */
    private int heightLimit;
    /**
     * 主轴空间不足时是否自动换行
     */
    private boolean fillEnabled;
    /**
     * 开始方向边距
     */
    private int marginStart;
    /**
     * 结束方向边距
     */
    private int marginEnd;
    /**
     * 最多可显示的行数，小于 1 则不限制
     */
    private int maxLines;

    /**
     * Defaults are horizontal, no stretching, weight 0, gravity 0, not reversed, wrapping on and
     * no line limit; the width and height limits stay 0 until set.
     */
    public FlowLayoutConfig() {
        setOrientation(LinearLayout.HORIZONTAL);
        setAutoFill(false);
        setWeight(0f);
        setGapStart(0);
        setReverse(0);
        setFillEnabled(true);
        setMaxLines(0);
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        if (orientation == LinearLayout.VERTICAL) {
            this.orientation = orientation;
        } else {
            this.orientation = LinearLayout.HORIZONTAL;
        }
    }

    public boolean isAutoFill() {
        return autoFill;
    }

    public void setAutoFill(boolean autoFill) {
        this.autoFill = autoFill;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        // For example, setWeight(-2) stores 0.
        this.weight = Math.max(0.0f, weight);
    }

    public int getGapStart() {
        return gapStart;
    }

    public void setGapStart(int gapStart) {
        this.gapStart = gapStart;
    }

    public int getReverse() {
        return reverse;
    }

    public void setReverse(int reverse) {
        if (reverse == 1) {
            this.reverse = reverse;
        } else {
            this.reverse = 0;
        }
    }

    /**
     * 流式布局宽度限制
     *
     * @param widthLimit 宽度限制
     */
    public void setWidthLimit(int widthLimit) {
        this.widthLimit = widthLimit;
    }

    public void setHeightLimit(int height) {
        this.heightLimit = height;
    }

    /**
     * FlowLine.fitsItem compares each line's used main length with this value. With fillEnabled
     * and a limit of 0, every item with a positive size therefore wraps.
     */
    public int getMainLimit() {
        return orientation == LinearLayout.HORIZONTAL ? widthLimit : heightLimit;
    }

    public int getCrossLimit() {
        return orientation == LinearLayout.HORIZONTAL ? heightLimit : widthLimit;
    }

    public void setFillEnabled(boolean fillEnabled) {
        this.fillEnabled = fillEnabled;
    }

    public boolean isFillEnabled() {
        return fillEnabled;
    }

    public void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
    }

    public void setMarginEnd(int marginEnd) {
        this.marginEnd = marginEnd;
    }

    /**
     * In vertical mode start and end swap; for example, marginStart 8 and marginEnd 12 give
     * getMarginStart() = 12.
     */
    public int getMarginStart() {
        return orientation == LinearLayout.HORIZONTAL ? marginStart : marginEnd;
    }

    public int getMarginEnd() {
        return orientation == LinearLayout.HORIZONTAL ? marginEnd : marginStart;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        // splitLines applies the limit only when it is greater than 0, so 0 or a negative value
        // means unlimited.
        this.maxLines = maxLines;
    }
}
