/*
 * Holds a list of items for a ListView-style AdapterView and turns each item into a row through a
 * holder kept in the row view's tag. getView builds a row only when no recycled view is passed. It
 * either inflates the layout id a subclass returns or, when that id is 0, calls createView. The
 * holder is then made, stored as the tag and handed once to onHolderCreated. On every call, new or
 * recycled, the holder gets the item, position and view type before bindViewHolder runs.
 */
package com.valvirio.vdk.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器基类
 *
 * @param <T> 对象类型
 * @param <U> ViewHolder类型
 */
@Deprecated
public abstract class BaseListAdapter<T, U extends BaseListAdapter.ListViewHolder<T>> extends BaseAdapter {
    public static final int TYPE_DEFAULT = 0;

    /**
     * Only setItems and addItems change this list, and getItems returns a new ArrayList, so
     * callers cannot alter it through that copy.
     */
    private List<T> items = new ArrayList<>();

    /**
     * The list is cleared first, so null or empty input leaves the adapter empty, and addItems
     * then sends the one notification.
     */
    public void setItems(List<T> newData) {
        items.clear();
        addItems(newData);
    }

    /**
     * Null or empty input adds nothing, but observers are still notified.
     */
    public void addItems(List<T> newData) {
        if (newData != null && newData.size() > 0) {
            items.addAll(newData);
        }

        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id shifts when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int itemViewType = getItemViewType(position);

        U viewHolder;
        // A null convertView means there is no recycled row, so a new view and holder are built;
        // otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            int itemViewLayoutId = getItemLayoutId(itemViewType);
            // Layout id 0 selects createView, for a row built in code instead of inflated.
            if (itemViewLayoutId == 0) {
                convertView = createView(parent, itemViewType);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(itemViewLayoutId, parent, false);
            }

            viewHolder = createViewHolder(convertView, itemViewType);

            // Keeping the holder as the tag lets recycled calls take it back without building it
            // again.
            convertView.setTag(viewHolder);
            onHolderCreated(viewHolder, itemViewType);
        } else {
            viewHolder = (U) convertView.getTag();
        }

        // These setters run for new and recycled rows alike, so the holder matches the row being
        // shown before bindViewHolder.
        T data = getItem(position);
        viewHolder.setData(data);
        viewHolder.setPosition(position);
        viewHolder.setViewType(itemViewType);

        bindViewHolder(data, viewHolder);

        return convertView;
    }

    public abstract int getItemLayoutId(int viewType);

    protected View createView(ViewGroup parent, int viewType) {
        return null;
    }

    public abstract U createViewHolder(View view, int itemViewType);

    public void onHolderCreated(U viewHolder, int type) {

    }

    public abstract void bindViewHolder(T data, U viewHolder);

    /**
     * Per-row holder that keeps the row view plus the item, position and view type that getView
     * set on its latest bind.
     */
    public static class ListViewHolder<T> {
        private T data;
        private int position;
        private int viewType;
        private View itemView;

        public ListViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public View getItemView() {
            return itemView;
        }
    }
}
