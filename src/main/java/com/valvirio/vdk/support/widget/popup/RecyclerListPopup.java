/*
 * Shows PopupTextProvider options in a ListRecycler rather than in inflated rows. setupView builds
 * the adapter through the overridable createAdapter, attaches it to the root view and installs a
 * click listener that dismisses the popup before forwarding the click to the optional callback.
 * show refuses to open when there is no adapter or it has no items, so data must be put into
 * getAdapter() after setup and before showing.
 */
package com.valvirio.vdk.support.widget.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.adapter.BaseRecyclerAdapter2;
import com.valvirio.vdk.base.adapter.BaseViewHolder;
import com.valvirio.vdk.base.popup.AnimPopup;
import com.valvirio.vdk.base.popup.PopupTextProvider;
import com.valvirio.vdk.support.callback.FourArgCallback;
import com.valvirio.vdk.support.widget.listrecycler.ListRecycler;

/**
 * 展示一列文本选项的选择列表，使用RecyclerView样式
 */
public class RecyclerListPopup extends AnimPopup {

    /**
     * Created in setupView and null before it; show treats null as having no data.
     */
    private BaseRecyclerAdapter2<PopupTextProvider> adapter;

    /**
     * Optional; when it is null, an item click still dismisses the popup.
     */
    private FourArgCallback<View, Integer, Integer, PopupTextProvider> itemClickCallback;

    public RecyclerListPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pop_list;
    }

    @Override
    protected void setupView(View rootView) {
        super.setupView(rootView);
        adapter = createAdapter();
        // The root of layout_pop_list must be a ListRecycler, or this cast throws.
        ListRecycler recycler = (ListRecycler) getRootView();
        recycler.setDrawLastDivider(false);
        recycler.setAdapter(adapter);
        adapter.setItemClickListener((itemView, parentPosition, childPosition, item) -> {
            // Dismisses first, so the popup is already closing when the callback runs.
            dismiss();
            if (itemClickCallback != null) {
                itemClickCallback.invoke(itemView, parentPosition, childPosition, item);
            }
        });
    }

    /**
     * Subclasses may return another adapter; it still receives the dismiss-and-forward click
     * listener set in setupView.
     */
    protected BaseRecyclerAdapter2<PopupTextProvider> createAdapter() {
        return new TextItemAdapter();
    }

    public BaseRecyclerAdapter2<PopupTextProvider> getAdapter() {
        return adapter;
    }

    /**
     * 单个选项点击事件
     */
    public void setOnItemClickCallback(FourArgCallback<View, Integer, Integer, PopupTextProvider> callback) {
        itemClickCallback = callback;
    }

    @Override
    public void show(View anchorView) {
        // Throws instead of showing an empty window when the adapter is missing or empty.
        if (adapter == null || adapter.getItemCount() == 0) {
            throw new RuntimeException("ListPopup noy have data");
        }
        super.show(anchorView);
    }

    public static class TextItemAdapter extends BaseRecyclerAdapter2<PopupTextProvider> {

        @Override
        protected int getItemType(int position, PopupTextProvider item) {
            // A single view type, so every row is built by createItemHolder.
            return 0;
        }

        @NonNull
        @Override
        protected BaseViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_pop_list_item, parent, false);
            // Clears any background from the item layout, so rows get no top or bottom rounded
            // styling.
            itemView.setBackground(null);
            return new TextItemViewHolder(itemView);
        }

        public static class TextItemViewHolder extends BaseViewHolder<PopupTextProvider> {

            TextView textView;

            /**
             * The root of layout_pop_list_item must itself be a TextView, because it is cast here
             * and used directly for the text.
             */
            TextItemViewHolder(View itemView) {
                super(itemView, null, null);
                textView = (TextView) itemView;
            }

            @Override
            protected void initView(View itemView) {
            }

            @Override
            public void bindData(PopupTextProvider popupTextProvider, int position) {
                textView.setText(popupTextProvider.getPopupWindowShowText());
            }
        }
    }
}
