/*
 * Holds one child view's measured size, margins, weight, gravity flag and computed offsets for the
 * flow layout. Values are stored as width/height and left/top/right/bottom. The getMain* and
 * getCross* accessors map them onto the main and cross axes using the config's orientation.
 * FlowLine adds these sizes up while lines are split, and FlowLayoutHelper writes startMargin and
 * endMargin as the item's main-axis and cross-axis offsets inside its line.
 */
package com.valvirio.vdk.support.widget.flow;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 流式项。用来参与实际流式计算的单位
 *
 * @see FlowLine
 */
public class FlowItem {
    /**
     * 当前 FlowItem 对应的流式布局信息
     */
    private final FlowLayoutConfig config;
    /**
     * 对应的 view 对象
     */
    private final View view;
    /**
     * 水平方向 margin
     */
    private int leftMargin;
    private int rightMargin;
    /**
     * 垂直方向 margin
     */
    private int topMargin;
    private int bottomMargin;
    /**
     * 宽度计算值
     */
    private int width;
    /**
     * 高度计算值
     */
    private int height;
    /**
     * 分配剩余空间时的权重，小于 0 时使用配置中的缺省权重
     */
    private float weight;
    /**
     * 是否强制换行
     */
    private boolean forcedWrap;
    /**
     * 对齐方式，0 表示未指定
     */
    private int breakFlag;
    /**
     * 主轴方向偏移值
     */
    private int startMargin;
    /**
     * 次轴方向偏移值
     */
    private int endMargin;


    /**
     * Every axis-mapped accessor reads config on each call, so changing its orientation later
     * changes which fields those accessors touch.
     */
    public FlowItem(FlowLayoutConfig config, View view) {
        this.config = config;
        this.view = view;
    }

    /**
     * @return 主轴方向的长度
     */
    public int getMainSize() {
        return config.getOrientation() == LinearLayout.HORIZONTAL ? width : height;
    }

    /**
     * In vertical mode the argument is stored as height despite its name; for example,
     * setMainSize(40) on a vertical item sets height to 40.
     */
    public void setMainSize(int width) {
        if (config.getOrientation() == LinearLayout.HORIZONTAL) {
            this.width = width;
        } else {
            this.height = width;
        }
    }

    public int getMainMarginSum() {
        return config.getOrientation() == LinearLayout.HORIZONTAL ?
                leftMargin + rightMargin
                : topMargin + bottomMargin;
    }

    public void setCrossSize(int height) {
        if (config.getOrientation() == LinearLayout.HORIZONTAL) {
            this.height = height;
        } else {
            this.width = height;
        }
    }

    public int getCrossSize() {
        return config.getOrientation() == LinearLayout.HORIZONTAL ? height : width;
    }

    public void setStartMargin(int startOffset) {
        this.startMargin = startOffset;
    }

    public int getCrossMarginSum() {
        return config.getOrientation() == LinearLayout.HORIZONTAL ?
                topMargin + bottomMargin :
                leftMargin + rightMargin;
    }

    /**
     * 设置当前 item 的权重，小于 0 时使用配置中的缺省权重
     *
     * @param weight weight value
     */
    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getWeight() {
        return weight;
    }

    /**
     * A new item's weight is 0, which already counts as having a weight; only a negative value
     * makes FlowLayoutHelper fall back to the config's default.
     */
    public boolean hasWeight() {
        return weight >= 0;
    }

    public void setEndMargin(int endOffset) {
        this.endMargin = endOffset;
    }

    public int getStartMargin() {
        return startMargin;
    }

    /**
     * Holds Gravity bits read by FlowLayoutHelper.gravityOf; 0 means the config's gapStart is used
     * instead.
     */
    public boolean hasBreakFlag() {
        return breakFlag != 0;
    }

    public int getBreakFlag() {
        return breakFlag;
    }

    public void setBreakFlag(int breakFlag) {
        this.breakFlag = breakFlag;
    }

    public boolean isForcedWrap() {
        return forcedWrap;
    }

    public void setForcedWrap(boolean forcedWrap) {
        this.forcedWrap = forcedWrap;
    }

    public View getView() {
        return view;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMargins(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
    }

    /**
     * @return 次轴方向偏移值
     */
    public int getEndMarginValue() {
        return endMargin;
    }

    /**
     * @return 当前 view 在水平方向的偏移值
     */
    public int getMainStartMargin() {
        // Maps the axis offsets back to x: a horizontal layout keeps the main offset in
        // startMargin, and a vertical one keeps the cross offset in endMargin.
        return config.getOrientation() == LinearLayout.HORIZONTAL ? startMargin : endMargin;
    }

    /**
     * @return 当前 view 在垂直方向的偏移值
     */
    public int getMainEndMargin() {
        // The y counterpart: endMargin when horizontal, startMargin when vertical.
        return config.getOrientation() == LinearLayout.HORIZONTAL ? endMargin : startMargin;
    }
}
