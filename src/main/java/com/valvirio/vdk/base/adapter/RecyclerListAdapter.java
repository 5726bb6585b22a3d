/*
 * Base RecyclerView adapter that keeps a list of items and leaves layout, holder creation and
 * binding to subclasses. A new row is inflated from getLayoutId or, when that id is 0, built by
 * createCustomView. The row then gets the item_bg background and this adapter as its click
 * listener before newHolder wraps it. Binding stores the item in the row view's tag, and onClick
 * reads it back to pass to the optional SuccessCallback. Each list edit calls notifyDataSetChanged
 * rather than a range notification.
 */
package com.valvirio.vdk.base.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.valvirio.vdk.R;
import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.support.callback.SuccessCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public abstract class RecyclerListAdapter<Entity, Holder extends RecyclerListAdapter.RecyclerViewHolder> extends RecyclerView.Adapter implements View.OnClickListener {
    public static final int TYPE_DEFAULT = 0;

    /**
     * Protected, so subclasses can change it directly, but they must then notify observers
     * themselves.
     */
    protected List<Entity> items = new ArrayList<>();
    private SuccessCallback<Entity> itemClickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Null or empty input leaves the list empty, and observers are notified either way.
     */
    public void setItems(List<Entity> newData) {
        items.clear();
        if (!CollectionUtils.isEmpty(newData)) {
            items.addAll(newData);
        }
        notifyDataSetChanged();
    }

    @SafeVarargs
    public final void setItems(Entity... newData) {

        setItems(Arrays.asList(newData));
    }

    /**
     * Unlike setItems, null or empty input skips the notification.
     */
    public void addItems(List<Entity> newData) {
        if (!CollectionUtils.isEmpty(newData)) {
            items.addAll(newData);
            notifyDataSetChanged();
        }
    }

    @SafeVarargs
    public final void addItems(Entity... newData) {
        addItems(Arrays.asList(newData));
    }

    @SafeVarargs
    public final void removeItems(Entity... newData) {
        removeItems(Arrays.asList(newData));
    }

    /**
     * Each element removes only the first item equal to it; elements not in the list are skipped,
     * and the notification runs regardless.
     */
    public void removeItems(List<Entity> newData) {
        int size = newData.size();
        for (int i = 0; i < size; i++) {
            items.remove(newData.get(i));
        }
        notifyDataSetChanged();
    }

    public List<Entity> getItems() {
        return new ArrayList<>(items);
    }

    public void setItemClickListener(SuccessCallback<Entity> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    public Holder createHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is fully set up, with background and click listener, before it is wrapped, so
        // the holder gets a finished view.
        View view = createItemView(parent, viewType);

        setupItemView(view, viewType);

        return wrapHolder(viewType, view);
    }

    protected View createItemView(ViewGroup parent, int viewType) {
        View view;
        int layoutId = getLayoutId(viewType);

        // Layout id 0 means the subclass builds the view in createCustomView; if that also returns
        // null, a RuntimeException is thrown.
        if (layoutId == 0) {
            view = createCustomView(parent, viewType);

            if (view == null) {
                throw new RuntimeException("getViewLayoutId() or getViewLayout() implement one of them");
            }
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        return view;
    }

    /**
     * Hook for changing how a view becomes a holder; by default it forwards to newHolder.
     */
    protected Holder wrapHolder(int viewType, View view) {
        return newHolder(view, viewType);
    }

    /**
     * Every row gets the item_bg background and this adapter as click listener; an override that
     * skips super loses both.
     */
    public void setupItemView(View view, int viewType) {
        view.setBackgroundResource(R.drawable.item_bg);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tag holds the item set in bindHolder, so the callback receives the item of the
        // clicked row.
        onItemClicked(v, (Entity) v.getTag());
    }

    protected void onItemClicked(View v, Entity data) {
        if (itemClickListener != null) {
            itemClickListener.onSuccess(data);
        }
    }

    public void bindHolder(@NonNull Holder holder, int position) {
        Entity entity = items.get(position);
        // Stored before bindItem so a later click on the row can recover its item through the tag.
        holder.itemView.setTag(entity);

        bindItem(entity, holder);
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public RecyclerViewHolder(View view) {
            super(view);

            // ButterKnife binds the holder subclass's annotated fields to views in the row as soon
            // as the holder is built.
            ButterKnife.bind(this, view);
        }
    }

    public abstract int getLayoutId(int viewType);

    protected View createCustomView(ViewGroup parent, int viewType) {
        return null;
    }

    public abstract <H extends RecyclerViewHolder> H newHolder(View view, int viewType);

    public abstract void bindItem(Entity entity, Holder viewHolder);

}
