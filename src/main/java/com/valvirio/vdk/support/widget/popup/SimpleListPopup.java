/*
 * Builds a vertical option list by inflating one view per item into a container, with divider
 * views in between, and reports which item was tapped. Every change to items rebuilds the whole
 * list through rebuildItemViews, which calls clearItemContainer, getItemContainer,
 * getItemLayoutId, bindItemView and styleItemBackground in that order, so subclasses can replace
 * any step. Each row's view id is set to its index, and onClick uses that id to tell item taps
 * apart from other button clicks, which go on to dispatchClick.
 */
package com.valvirio.vdk.support.widget.popup;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvirio.vdk.R;
import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.base.popup.ButtonPopup;
import com.valvirio.vdk.base.popup.PopupTextProvider;
import com.valvirio.vdk.support.callback.BiCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 展示一列简单选项的选择列表，使用列表样式
 */
public class SimpleListPopup extends ButtonPopup implements View.OnClickListener {

    /**
     * Protected so subclasses can read it; the public setters follow each change with
     * rebuildItemViews.
     */
    protected List<PopupTextProvider> items = new ArrayList<>();

    private BiCallback<Integer, PopupTextProvider> itemSelectListener;

    public SimpleListPopup(Context context) {
        super(context);
    }

    /**
     * Replaces all items; an empty list leaves the popup with no rows after the rebuild.
     */
    public void setItems(List<? extends PopupTextProvider> itemList) {
        items.clear();
        if (!CollectionUtils.isEmpty(itemList)) {
            items.addAll(itemList);
        }
        rebuildItemViews();
    }

    public void setItems(PopupTextProvider... items) {
        setItems(Arrays.asList(items));
    }

    /**
     * Skips the rebuild when nothing is added.
     */
    public void addItems(List<? extends PopupTextProvider> itemList) {
        if (!CollectionUtils.isEmpty(itemList)) {
            items.addAll(itemList);
            rebuildItemViews();
        }
    }

    public void addItems(PopupTextProvider... items) {
        addItems(Arrays.asList(items));
    }

    public void removeItems(PopupTextProvider... items) {
        removeItems(Arrays.asList(items));
    }

    /**
     * Removes the first equal entry for each argument, ignores entries that are not present and
     * always rebuilds afterwards.
     */
    public void removeItems(List<? extends PopupTextProvider> items) {
        int len = items.size();
        for (int i = 0; i < len; i++) {
            this.items.remove(items.get(i));
        }
        rebuildItemViews();
    }

    public List<PopupTextProvider> getItems() {
        return new ArrayList<>(items);
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside 0 to getItemCount() - 1.
     */
    public PopupTextProvider getItem(int position) {
        return items.get(position);
    }

    public void setOnItemSelectListener(BiCallback<Integer, PopupTextProvider> callback) {
        itemSelectListener = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pop_linear;
    }

    /**
     * 重建列表项
     */
    protected void rebuildItemViews() {
        clearItemContainer();
        ViewGroup itemContainer = getItemContainer();
        // Rows are inflated with the content view's context.
        LayoutInflater inflater = LayoutInflater.from(getContentView().getContext());
        // 列表项
        final int itemCount = getItemCount();
        // With 3 items the last index is 2, so dividers follow rows 0 and 1 only, giving row,
        // line, row, line, row.
        final int itemLastIndex = itemCount - 1;
        for (int i = 0; i < itemCount; i++) {
            View itemView = inflater.inflate(getItemLayoutId(i), itemContainer, false);
            // The index becomes the view id, which onClick reads back to find the item.
            itemView.setId(i);
            bindItemView(itemView, i);
            itemView.setOnClickListener(this);
            styleItemBackground(i, itemLastIndex, itemView);
            itemContainer.addView(itemView);
            if (i != itemLastIndex) {
                // 分割线
                itemContainer.addView(inflater.inflate(R.layout.layout_pop_linear_line, itemContainer, false));
            }
        }
    }

    /**
     * 获取放置列表项的容器
     */
    protected ViewGroup getItemContainer() {
        // By default rows go straight into the root view; subclasses may return a nested
        // container.
        return getRootView();
    }

    @LayoutRes
    protected int getItemLayoutId(int position) {
        return R.layout.layout_pop_list_item;
    }

    /**
     * The default item layout is a bare TextView; a subclass that overrides getItemLayoutId must
     * also override this method, or the cast fails.
     */
    protected void bindItemView(@NonNull View itemView, int position) {
        ((TextView) itemView).setText(getItem(position).getPopupWindowShowText());
    }

    protected void clearItemContainer() {
        // 删除所有列表项和分割线
        getItemContainer().removeAllViews();
    }

    /**
     * With a single item, index 0 is also the last index, and it gets the top background because
     * that branch is checked first.
     */
    protected void styleItemBackground(int currrentIndex, int lastIndex, View itemView) {
        // 首项和末项使用圆角背景
        if (currrentIndex == 0) {
            itemView.setBackgroundResource(R.drawable.item_top_round_bg);
        } else if (currrentIndex == lastIndex) {
            itemView.setBackgroundResource(R.drawable.item_bottom_round_bg);
        } else {
            itemView.setBackgroundResource(R.drawable.item_bg);
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // Ids 0 to count - 1 mark item rows; any other id is treated as another clickable view and
        // passed to dispatchClick.
        if (id >= 0 && id < getItemCount()) {
            // Dismissed before the listener runs, so the listener sees a closing popup.
            dismiss();
            if (itemSelectListener != null) {
                itemSelectListener.invoke(id, getItem(id));
            }
        } else {
            dispatchClick(view);
        }
    }
}
