/*
 * Extends the simple list popup so that each row shows a title from items and an optional second
 * line from a separate infoItems list, matched by position. Each setter replaces, appends to or
 * removes from the lists and then rebuilds every row through rebuildItemViews, so the two lists
 * are only paired up when rows are bound. The lists need not be the same length: rows come from
 * items, and a row with no info entry, or with empty info text, hides its info view.
 */
package com.valvirio.vdk.support.widget.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvirio.vdk.R;
import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.base.popup.PopupTextProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 展示子项信息的列表
 */
public class InfoListPopup extends SimpleListPopup {

    /**
     * Indexed in parallel with items; entries beyond items.size() are never shown because rows are
     * driven by getItemCount.
     */
    private List<PopupTextProvider> infoItems = new ArrayList<>();

    public InfoListPopup(Context context) {
        super(context);
    }

    public void setItemsWithInfo(PopupTextProvider[] items, PopupTextProvider[] infos) {
        setItemsWithInfo(Arrays.asList(items), Arrays.asList(infos));
    }

    /**
     * Clears both lists before filling them, so an empty argument leaves that list empty, and a
     * single rebuild follows both updates.
     */
    public void setItemsWithInfo(List<PopupTextProvider> items, List<PopupTextProvider> infos) {
        this.items.clear();
        if (!CollectionUtils.isEmpty(items)) {
            this.items.addAll(items);
        }
        infoItems.clear();
        if (!CollectionUtils.isEmpty(infos)) {
            infoItems.addAll(infos);
        }
        rebuildItemViews();
    }

    /**
     * Rebuilds even when the new list is empty, which hides every info line.
     */
    public void setInfoItems(List<PopupTextProvider> infos) {
        this.infoItems.clear();
        if (!CollectionUtils.isEmpty(infos)) {
            infoItems.addAll(infos);
        }
        rebuildItemViews();
    }

    public void setInfoItems(PopupTextProvider ... items) {
        setInfoItems(Arrays.asList(items));
    }

    /**
     * Rebuilds only when entries were actually added, unlike setInfoItems, which always rebuilds.
     */
    public void addInfoItems(List<PopupTextProvider> infos) {
        if (!CollectionUtils.isEmpty(infos)) {
            this.infoItems.addAll(infos);
            rebuildItemViews();
        }
    }

    public void addInfoItems(PopupTextProvider ... infos) {
        addInfoItems(Arrays.asList(infos));
    }

    /**
     * List.remove drops only the first equal entry for each argument, so later info shifts up a
     * row: with infos [A, B, C], removing B makes row 1 show C and leaves row 2 without info.
     */
    public void removeInfoItems(List<PopupTextProvider> infos) {
        int len = infos.size();
        for (int i=0;i<len;i++) {
            infoItems.remove(infos.get(i));
        }
        rebuildItemViews();
    }

    public void removeInfoItems(PopupTextProvider ... infos) {
        removeInfoItems(Arrays.asList(infos));
    }

    /**
     * Returns a copy, so changing it does not alter the popup.
     */
    public List<PopupTextProvider> getInfoItems() {
        return new ArrayList<>(infoItems);
    }

    public PopupTextProvider getInfoItem(int position) {
        // Every row asks for its own position; rows past the end of infoItems get null.
        return position < infoItems.size() ? infoItems.get(position) : null;
    }

    @Override
    protected int getItemLayoutId(int position) {
        // Every row, the last one included, uses the info layout that holds the title and info
        // text views.
        return R.layout.layout_pop_list_info_item;
    }

    @Override
    protected void bindItemView(@NonNull View itemView, int position) {
        bindInfoText(findTextView(itemView, R.id.item_title_tv), getItem(position));
        PopupTextProvider item = getInfoItem(position);
        TextView infoView = findTextView(itemView, R.id.item_info_tv);
        // GONE rather than INVISIBLE, so rows without info take no space for the empty second
        // line.
        if (item != null && !TextUtils.isEmpty(item.getPopupWindowShowText())) {
            infoView.setVisibility(View.VISIBLE);
            bindInfoText(infoView, item);
        } else {
            infoView.setVisibility(View.GONE);
        }
    }

    private TextView findTextView(View parentView, int viewId) {
        return parentView.findViewById(viewId);
    }

    private void bindInfoText(TextView tv, PopupTextProvider item) {
        tv.setText(item.getPopupWindowShowText());
    }
}
