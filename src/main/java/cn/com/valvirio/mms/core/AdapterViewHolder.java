package cn.com.valvirio.mms.core;

import android.view.View;

import org.xutils.x;

/**
 * Holder of a MultiTypeAdapter row. The layout comes from the subclass's @ContentView and its
 * views are injected here; the tag is the adapter's extra.
 */
public abstract class AdapterViewHolder extends BaseViewHolder {

    MultiTypeAdapter<?> adapter;

    public AdapterViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this, itemView);
    }

    public abstract <T extends ListItem> void setItem(int position, T item);

    public Object getTag() {
        return adapter == null ? null : adapter.getExtra();
    }

    public ListItem getItem(int position) {
        return adapter.getItem(position);
    }

    public MultiTypeAdapter<?> getAdapter() {
        return adapter;
    }
}
