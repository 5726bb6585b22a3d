package com.valvirio.vdk.support.widget.flow;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of items. Sizes are kept along main and cross axes, whose mapping to width and height
 * swaps with orientation.
 */
public class FlowLine {
    /**
     * 当前 line 下的所有 FlowItem
     */
    private final List<FlowItem> items = new ArrayList<>();
    /**
     * 当前 line 的主轴长度，为所有 item 主轴长度与 margin 之和
     */
    private int mainSize;
    /**
     * 当前 line 的次轴长度，为所有 item 次轴长度（含 margin）中的最大值
     *
     * @see FlowItem#getCrossSize()
     */
    private int crossSize;
    /**
     * 流式布局内的配置
     */
    private final FlowLayoutConfig config;
    /**
     * 次轴方向偏移值
     */
    private int offsetX;
    /**
     * 主轴方向偏移值
     */
    private int offsetY;

    public FlowLine(FlowLayoutConfig config) {
        // Offsets start at 0; assignPositions sets the cross offset and alignLines adds to both.
        this.config = config;
        this.offsetX = 0;
        this.offsetY = 0;
    }

    public void addItem(FlowItem item) {
        addItem(items.size(), item);
    }

    public void addItem(int index, FlowItem item) {
        items.add(index, item);
        // Main size grows by the item plus margins, and cross size keeps the largest item with
        // margins, whatever the insert position.
        mainSize = mainSize + item.getMainSize() + item.getMainMarginSum();
        crossSize = Math.max(crossSize, item.getCrossSize() + item.getCrossMarginSum());
    }

    /**
     * 计算当前剩余空间还够不够添加这个 FlowItem
     *
     * @param item 用于计算的 {@link FlowItem}
     */
    public boolean fitsItem(FlowItem item) {
        // 所占空间(当前占用空间 + 新的 item)小等于主轴长度限制
        return (mainSize + item.getMainSize() + item.getMainMarginSum()) <= config.getMainLimit();
    }

    /**
     * @return 当前 line 在次轴方向的偏移值
     */
    public int getOffsetX() {
        return offsetX;
    }

    /**
     * 调整当前 line 在次轴方向的偏移值
     */
    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * 当前 line 实际展示次轴长度
     *
     * @see FlowItem#getCrossSize()
     */
    public int getCrossSize() {
        return crossSize;
    }

    /**
     * @return 当前 line 在主轴方向的偏移值
     */
    public int getOffsetY() {
        return offsetY;
    }

    /**
     * 调整当前 line 在主轴方向的偏移值
     */
    public void setOffsetY(int max) {
        // Holds the main-axis offset; getMainOffset and getCrossOffset map it to a screen
        // direction.
        offsetY = max;
    }

    /**
     * @return 此 line 当前展示的主轴长度
     * @see FlowItem#getMainSize()
     */
    public int getMainSize() {
        return mainSize;
    }

    /**
     * 调整 line 展示的主轴长度
     */
    public void setMainSize(int distanceWidth) {
        // Overwrites the running sum; items added afterwards add to the new value.
        this.mainSize = distanceWidth;
    }

    /**
     * 调整 line 实际展示次轴长度
     * 由 {@link FlowLayoutHelper#alignLines(List, int, int, FlowLayoutConfig)} 调用
     */
    public void setCrossSize(int distanceHeight) {
        this.crossSize = distanceHeight;
    }

    /**
     * @return 此行中的所有 FlowItem
     */
    public List<FlowItem> getItems() {
        // Returns the live list; adding through it skips the size bookkeeping of addItem.
        return items;
    }

    /**
     * @return 当前 line 在水平方向的偏移值
     */
    public int getMainOffset() {
        // Horizontal offset: the main offset when horizontal, the cross offset when vertical.
        return config.getOrientation() == LinearLayout.HORIZONTAL ? offsetY : offsetX;
    }

    /**
     * @return 当前 line 在垂直方向的偏移值
     */
    public int getCrossOffset() {
        // Vertical offset: the cross offset when horizontal, the main offset when vertical.
        return config.getOrientation() == LinearLayout.HORIZONTAL ? offsetX : offsetY;
    }
}
