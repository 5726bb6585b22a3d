/*
 * Adapter that reports changes with item-level notifications instead of a full refresh. Appends
 * notify each new index and removals notify each index found. setItemsWithDiff and applyDiff
 * replace the whole list and let a DiffUtil result dispatch the moves, inserts and removes.
 */
package com.valvirio.vdk.base.adapter;

import android.support.v7.util.DiffUtil;

import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.support.widget.listrecycler.DiffCallback;

import java.util.List;

/**
 * 可以作用于各种高效的Adapter，支持分页
 * 适合用于滚动分页的列表，将新项添加到旧数据尾部
 * 并不适合用于任意切片操作的列表，因为这样写动画太麻烦了
 */
public abstract class DiffRecyclerAdapter<Entity> extends BaseRecyclerAdapter<Entity> {

    @Override
    public void addItems(List<Entity> objects) {
        if (!CollectionUtils.isEmpty(objects)) {
            int originalSize = getItemCount();
            getItems().addAll(objects);
            int newSize = getItemCount();
            // Each appended index is announced separately; with 3 items and 2 added,
            // notifyItemInserted runs for 3 and then 4.
            for (int i = originalSize; i < newSize; i++) {
                notifyItemInserted(i);
            }
        }
    }

    @Override
    public void removeItems(List<Entity> objects) {
        if (!CollectionUtils.isEmpty(objects)) {
            List<Entity> items = getItems();
            for (int i = 0, size = objects.size(); i < size; i++) {
                // The index is taken after earlier removals in this loop, so each
                // notifyItemRemoved matches the list as it stands at that moment.
                int index = items.indexOf(objects.get(i));
                if (index >= 0) {
                    items.remove(index);
                    notifyItemRemoved(index);
                }
            }
        }
    }

    @Override
    public void setItems(List<Entity> objects) {
        // Full replacement still uses the base class's notifyDataSetChanged; setItemsWithDiff
        // gives item-level updates.
        super.setItems(objects);
    }

    /**
     * 带上DiffCallback的版本，可以自动做局部刷新
     */
    public void setItemsWithDiff(DiffCallback<Entity> callback) {
        List<Entity> oldList = getItems();
        // The callback receives the live items list, so the diff has to be computed here, before
        // replaceItems clears that same list.
        callback.setOldItems(oldList);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
        List<Entity> newList = callback.getNewItems();
        replaceItems(oldList, newList, result);
    }

    public void applyDiff(List<Entity> newList, DiffUtil.DiffResult result) {
        // result must have been calculated against the current items, or the dispatched positions
        // will not match the list.
        List<Entity> oldList = getItems();
        replaceItems(oldList, newList, result);
    }

    private void replaceItems(List<Entity> destList, List<Entity> sourceList, DiffUtil.DiffResult result) {
        destList.clear();
        if (!CollectionUtils.isEmpty(sourceList)) {
            destList.addAll(sourceList);
        }
        // Dispatched after the list holds the new content, so the counts RecyclerView reads during
        // the updates match.
        result.dispatchUpdatesTo(this);
    }

    public void removeItemAt(int position) {
        if (position >= 0 && position < getItemCount()) {
            getItems().remove(position);
            notifyItemRemoved(position);
        }
    }
}
