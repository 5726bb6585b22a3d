/*
 * Computes flow layout geometry in main- and cross-axis terms. splitLines breaks the items into
 * lines under the main-axis limit. assignPositions stacks the lines along the cross axis and
 * places items end to end within each line. alignLines spreads leftover cross space over the
 * lines, places each line with Gravity.apply and calls distributeWeight to give leftover main
 * space to the items. Both read offsets that assignPositions writes, so it must run first.
 */
package com.valvirio.vdk.support.widget.flow;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class FlowLayoutHelper {

    /**
     * Values compared with FlowLayoutConfig.getReverse(); MODE_CUSTOM (1) selects reversed
     * ordering.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_CUSTOM = 1;

    /**
     * 计算各行及行内 FlowItem 的偏移值
     *
     * @param lines 流式布局内的所有行
     */
    public static void assignPositions(List<FlowLine> lines) {
        // diffX 用来记录各行在次轴方向的偏移值
        int diffX = 0;

        // Example: lines with cross sizes 30 and 40 get offsets 0 and 30; within a line, items of
        // main size 50 with 10 of margin start at 0, 60 and 120.
        int size1 = lines.size();
        for (int i = 0; i < size1; i++) {
            FlowLine line1 = lines.get(i);
            final int ox0 = diffX;
            line1.setOffsetX(ox0);
            // 累加行的次轴长度，作为下一行的偏移值
            diffX += line1.getCrossSize();

            List<FlowItem> items = line1.getItems();
            // dx2 用来记录当前行内 item 在主轴方向的偏移值
            int dx2 = 0;
            int size2 = items.size();
            // 当前游标
            int pos2 = 0;
            while (pos2 < size2) {
                FlowItem item = items.get(pos2);
                item.setStartMargin(dx2);
                // item 占用长度 = 主轴长度 + 主轴方向上的 margin
                dx2 += item.getMainSize() + item.getMainMarginSum();
                pos2 = pos2 + 1;
            }
        }
    }

    /**
     * 将 FlowItem 按主轴长度限制拆分为多行
     */
    public static void splitLines(List<FlowItem> items, List<FlowLine> lines, FlowLayoutConfig config) {
        // 先添加一个行以初始化循环
        FlowLine line = new FlowLine(config);
        lines.add(line);

        int pos = 0;

        int size = items.size();
        while (pos < size) {
            FlowItem item = items.get(pos);

            // 是否进入换行模式
            boolean doWrap = item.isForcedWrap() || (config.isFillEnabled() && !line.fitsItem(item));

            // Once maxLines lines exist, the next wrap ends the loop and the remaining items go
            // into no line; with maxLines 2, items that would open a third line are left out.
            if (doWrap && config.getMaxLines() > 0 && lines.size() == config.getMaxLines()) {
                break;
            } else if (doWrap) {
                // 添加一个新行以便存放余下的 item
                line = new FlowLine(config);

                if (config.getOrientation() == LinearLayout.VERTICAL
                        && config.getReverse() == MODE_CUSTOM) {
                    // In vertical reverse mode each new line is inserted first, so the last items
                    // end up in the first line.
                    lines.add(0, line);
                } else {
                    lines.add(line);
                }
            }

            // 在横向反转模式下，行内 item 倒序排列
            if (config.getOrientation() == LinearLayout.HORIZONTAL
                    && config.getReverse() == MODE_CUSTOM) {
                // In horizontal reverse mode items are prepended within each line, which reverses
                // their order inside the line while the lines stay in order.
                line.addItem(0, item);
            } else {
                line.addItem(item);
            }

            pos = pos + 1;
        }
    }

    /**
     * 将次轴方向的剩余空间分配给各行，并按 gravity 调整行的位置及大小
     *
     * @param lines     流式布局内的所有行
     * @param width     主轴方向可用长度
     * @param maxHeight 次轴方向可用长度（用于计算剩余空间 extraSpace）
     * @param config    流式布局配置
     */
    public static void alignLines(List<FlowLine> lines,
                                  int width,
                                  int maxHeight,
                                  FlowLayoutConfig config) {
        int size = lines.size();
        if (size <= 0) {
            return;
        }

        // 所有行占用的次轴长度
        FlowLine lastLine = lines.get(size - 1);
        int usedHeight = lastLine.getCrossSize() + lastLine.getOffsetX();

        // 剩余空间
        int extraSpace = (maxHeight - usedHeight) < 0 ? 0 : (maxHeight - usedHeight);
        // 尚未分配剩余空间的行数
        int lineCount = size;

        int offset = 0;
        int counter = 0;
        while (counter < size) {
            FlowLine line = lines.get(counter);
            int gravity = gravityOf(null, config);
            // 剩余空间平均分给尚未分配的行
            int lineSpace = Math.round(extraSpace / lineCount);
            extraSpace -= lineSpace;
            lineCount -= 1;

            int lineMainSize = line.getMainSize();
            int lineCrossSize = line.getCrossSize();

            // In these rects left and right run along the main axis and top and bottom along the
            // cross axis; each line's slot is its own cross size plus its share of the spare
            // space.
            Rect parent = new Rect();
            parent.top = offset;
            parent.left = 0;
            parent.right = width;
            parent.bottom = lineCrossSize + lineSpace + offset;

            // 根据 gravity 计算对齐信息
            Rect output = new Rect();
            // With non-fill gravity the output keeps the line's own size within its slot; FILL
            // bits stretch it to the slot.
            Gravity.apply(gravity, lineMainSize, lineCrossSize, parent, output);

            // Only spare space accumulates here, because the line's offsetX from assignPositions
            // already covers the cross sizes of earlier lines.
            offset = offset + lineSpace;

            // 重设 FlowLine
            line.setOffsetY(line.getOffsetY() + output.left);
            line.setOffsetX(line.getOffsetX() + output.top);

            line.setMainSize(output.width());
            line.setCrossSize(output.height());

            // 分配行内剩余空间
            distributeWeight(line, config);

            counter = counter + 1;
        }

    }

    /**
     * 为 '行' 按权重分配剩余空间，权重来源于各个 items
     *
     * @param line 需要分配的目标
     */
    public static void distributeWeight(FlowLine line, FlowLayoutConfig config) {
        // Example: a line stretched to 300 whose last item ends at 240 has 60 spare. Weights 1 and
        // 2 give round(60*1/3)=20, then round(40*2/2)=40. Without weights the split is 60/2=30,
        // then 30/1=30.
        List<FlowItem> items = line.getItems();

        int size = items.size();
        if (size <= 0) {
            return;
        }

        float weightSum = 0.0f;

        int count1 = 0;
        while (count1 < size) {
            weightSum = weightSum + weightOf(items.get(count1), config);
            count1 = count1 + 1;
        }
        boolean byWeight = weightSum > 0.0f;

        // 剩余空间
        FlowItem lastItem = items.get(size - 1);

        // If the line kept its summed length in alignLines, the last item ends exactly at it and
        // this is 0.
        int remainingSpace = line.getMainSize() - (
                lastItem.getMainSize()
                        + lastItem.getMainMarginSum()
                        + lastItem.getStartMargin());

        int offset = 0;

        int count2 = 0;
        while (count2 < size) {
            FlowItem item = items.get(count2);
            float weight = weightOf(item, config);

            // item 的对齐方式
            int gravity = gravityOf(item, config);

            // 当前 item 分到的剩余空间，没有权重时平均分配
            int itemSpace = (byWeight) ? Math.round(remainingSpace * weight / weightSum) : remainingSpace / (size - count2);
            remainingSpace = remainingSpace - itemSpace;
            weightSum = weightSum - weight;

            int parentWidth = item.getMainSize() + item.getMainMarginSum();
            int parentHeight = item.getCrossSize() + item.getCrossMarginSum();

            // Each slot starts after the spare space given to earlier items and is as wide as the
            // item's footprint plus its share. Its height is the whole line, so vertical gravity
            // aligns the item across the line.
            Rect parent = new Rect();
            parent.top = 0;
            parent.left = offset;
            parent.right = itemSpace + parentWidth + offset;
            parent.bottom = line.getCrossSize();

            // 计算最终结果
            Rect output = new Rect();
            Gravity.apply(gravity, parentWidth, parentHeight, parent, output);

            // 重设FlowItem
            offset = offset + itemSpace;
            // item 主轴偏移 = 原偏移 + 分配剩余空间后的偏移
            item.setStartMargin(output.left + item.getStartMargin());

            // item 次轴偏移
            item.setEndMargin(output.top);

            itemSpace = output.width() - item.getMainMarginSum();
            item.setMainSize(itemSpace);

            parentHeight = output.height() - item.getCrossMarginSum();

            item.setCrossSize(parentHeight);

            count2 = count2 + 1;
        }

    }


    /**
     * Example: AT_MOST with max 500 and request 620 gives 500, UNSPECIFIED gives 620, EXACTLY
     * gives 500, and any other mode returns the request.
     */
    public static int resolveSize(int requestMode, int maxSize, int requestSize) {
        switch (requestMode) {
            case View.MeasureSpec.AT_MOST:
                return Math.min(requestSize, maxSize);
            case View.MeasureSpec.UNSPECIFIED:
                return requestSize;
            case View.MeasureSpec.EXACTLY:
                return maxSize;
        }

        return requestSize;
    }

    /**
     * 获取 item 的权重，未设置时使用配置中的缺省权重
     */
    private static float weightOf(FlowItem item, FlowLayoutConfig config) {
        if (item.hasWeight()) {
            return item.getWeight();
        } else {
            return config.getWeight();
        }
    }

    /**
     * 获取 item 的对齐方式，未指定的方向取配置中的缺省值，仍未指定则为 LEFT | TOP
     */
    private static int gravityOf(FlowItem item, FlowLayoutConfig config) {

        // The item's bits win per axis, and the config's bits fill any axis the item leaves open.
        // For example, in a horizontal layout an item with CENTER_VERTICAL and a config with RIGHT
        // give RIGHT|CENTER_VERTICAL.
        int breakGravity = config.getGapStart();

        int itemBreakGravity = item == null ? breakGravity :
                (item.hasBreakFlag() ? item.getBreakFlag() : breakGravity);

        int formatResult = resolveGravity(itemBreakGravity, config);

        int formatBreakResult = resolveGravity(breakGravity, config);

        if ((formatResult & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            formatResult = formatResult | (formatBreakResult & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        if ((formatResult & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            formatResult = formatResult | (formatBreakResult & Gravity.VERTICAL_GRAVITY_MASK);
        }
        if ((formatResult & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            formatResult = formatResult | Gravity.LEFT;
        }
        if ((formatResult & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            formatResult = formatResult | Gravity.TOP;
        }
        return formatResult;
    }

    /**
     * 按排列方向及反向模式转换 gravity
     */
    public static int resolveGravity(int gravity, FlowLayoutConfig config) {
        return  resolveGravityByReverse(resolveGravityByOrientation(gravity, config), config);
    }

    /**
     * 竖向排列时交换水平与垂直方向的 gravity
     */
    private static int resolveGravityByOrientation(int gravity, FlowLayoutConfig config) {
        // The rects here put the main axis on left and right, so vertical layouts move vertical
        // bits into the horizontal field and back; for example, TOP becomes LEFT. START and END
        // carry the relative flag and pass through unchanged.
        if (config.getOrientation() == LinearLayout.VERTICAL
                && ((gravity & Gravity.RELATIVE_LAYOUT_DIRECTION) == 0)) {
            return (gravity & Gravity.VERTICAL_GRAVITY_MASK) >> Gravity.AXIS_Y_SHIFT << Gravity.AXIS_X_SHIFT
                    | (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) >> Gravity.AXIS_X_SHIFT << Gravity.AXIS_Y_SHIFT;
        }
        return gravity;
    }

    /**
     * 反向模式下将相对方向的 gravity 左右互换
     */
    private static int resolveGravityByReverse(int gravity, FlowLayoutConfig config) {
        // For example, in reverse mode START becomes RIGHT and END becomes LEFT, and only these
        // horizontal bits are returned.
        return (config.getReverse() == MODE_CUSTOM
                && (gravity & Gravity.RELATIVE_LAYOUT_DIRECTION) != 0)
                ?
                ((gravity & Gravity.LEFT) == Gravity.LEFT ? Gravity.RIGHT : 0)
                        | ((gravity & Gravity.RIGHT) == Gravity.RIGHT ? Gravity.LEFT : 0)
                :
                gravity;
    }
}
