/*
 * Places the list rows in a nested merge container once the item count reaches MERGE_THRESHOLD,
 * instead of adding them straight to the root. The base rebuild calls clearItemContainer first,
 * which decides whether containerLayout exists, and getItemContainer then returns that container
 * for every row and divider. Regardless of count, every row except the last is an icon row filled
 * from IconPopupItem, while the last row keeps the plain text layout of the base class.
 */
package com.valvirio.vdk.support.widget.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirio.vdk.R;
import com.valvirio.vdk.image.ImageLoader;

/**
 * 当{@link SimpleListPopup}中的item数量达到阈值时，将列表项放入合并容器中显示，避免窗口太长
 */
public class MergeContainerPopup extends SimpleListPopup {

    /**
     * Item count at or above which the merge container is used: 7 items get the container, while 6
     * go straight into the base container.
     */
    public static final int MERGE_THRESHOLD = 7;

    private LinearLayout containerLayout;


    public MergeContainerPopup(Context context) {
        super(context);
    }

    @Override
    protected void clearItemContainer() {
        super.clearItemContainer();
        // Reset before the count check, so below the threshold getItemContainer falls back to the
        // base container.
        containerLayout = null;
        if (getItemCount() >= MERGE_THRESHOLD) {
            ViewGroup rootView = getRootView();
            View mergeContainerView = LayoutInflater.from(getContentView().getContext())
                    .inflate(R.layout.layout_pop_c_m_merge_container, rootView, false);
            // The container is attached to the root, and its container_ll becomes the parent for
            // the rows and dividers that follow.
            rootView.addView(mergeContainerView);
            containerLayout = mergeContainerView.findViewById(R.id.container_ll);
        }
    }

    @Override
    protected ViewGroup getItemContainer() {
        return containerLayout == null ? super.getItemContainer() : containerLayout;
    }

    @Override
    protected int getItemLayoutId(int position) {
        // With 3 items, positions 0 and 1 get the merge layout and position 2 the base text
        // layout.
        if (position < getItemCount() - 1) {
            return R.layout.layout_pop_list_merge_item;
        }
        return super.getItemLayoutId(position);
    }

    @Override
    protected void bindItemView(@NonNull View itemView, int position) {
        if (position < getItemCount() - 1) {
            // Every item except the last must implement IconPopupItem, or this cast throws
            // ClassCastException.
            IconPopupItem item = (IconPopupItem) getItem(position);
            ImageLoader.load(itemView, item.getIconUrl(), (ImageView) itemView.findViewById(R.id.icon_iv));
            TextView contentTv = itemView.findViewById(R.id.content_tv);
            contentTv.setText(item.getPopupWindowShowText());
            TextView numberTv = itemView.findViewById(R.id.number_tv);
            numberTv.setText(item.getNumberText());
        } else {
            super.bindItemView(itemView, position);
        }
    }

    @Override
    protected void styleItemBackground(int position, int lastPosition, View itemView) {
        // Below the threshold the rounded top and bottom backgrounds apply; at or above it every
        // row's background is cleared.
        if (getItemCount() < MERGE_THRESHOLD) {
            super.styleItemBackground(position, lastPosition, itemView);
        } else {
            itemView.setBackground(null);
        }
    }
}
