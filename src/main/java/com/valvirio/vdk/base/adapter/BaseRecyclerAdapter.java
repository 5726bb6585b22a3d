/*
 * Holds the list data plus a key/value map shared by every holder, and turns RecyclerView's
 * untyped callbacks into typed ones for subclasses. onCreateViewHolder goes through createHolder
 * to the subclass's onCreateHolder, and the new holder gets the same extras map instance.
 * onBindViewHolder goes through bindHolder, which fills in the neighbouring entities before
 * onBindItem runs. Attach and detach keep viewHolders equal to the holders currently on screen, so
 * pauseAll and resumeAll reach only those. The item mutators and the AndNotify extra calls end
 * with notifyDataSetChanged; the plain extra calls and clear leave refreshing to the caller.
 */
package com.valvirio.vdk.base.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.base.application.ViewModelApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class BaseRecyclerAdapter<Entity> extends RecyclerView.Adapter {

    /**
     * 所有holder共享的数据
     */
    private final Map<String, Object> extras;

    /**
     * 列表数据
     */
    protected final List<Entity> items;

    /**
     * 当前所有viewHolder
     */
    protected final List<BaseViewHolder> viewHolders;

    public BaseRecyclerAdapter() {

        // The same map object is later handed to every holder in createHolder and the field is
        // final, so put, remove and clear on it are seen by holders created earlier too.
        this.extras = CollectionUtils.newMap();
        this.items = new ArrayList<>();
        this.viewHolders = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns holders built by onCreateHolder,
        // whose return type is BaseViewHolder.
        bindHolder((BaseViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * An override that skips super leaves viewHolders out of step with what is on screen, so
     * pauseAll and resumeAll would reach the wrong holders.
     */
    @CallSuper
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        attachHolder((BaseViewHolder) holder);
    }

    @CallSuper
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        detachHolder((BaseViewHolder) holder);
    }

    @CallSuper
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        recycleHolder((BaseViewHolder) holder);
    }

    /**
     * 清空额外数据后放入新值
     */
    public Object setExtra(String key, Object value) {
        // Clearing first drops every other key, including any a subclass stored earlier; holders
        // see the change at once because they share this map, but bound rows redraw only after a
        // later notify.
        extras.clear();
        return putExtra(key, value);
    }

    public Object setExtraAndNotify(String key, Object value) {
        extras.clear();
        return putExtraAndNotify(key, value);
    }

    public Object putExtra(String key, Object value) {
        // A null or empty key is ignored and returns null, which a caller cannot tell apart from a
        // key that had no previous value.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Returns the value previously stored under the key, as Map.put does.
        return extras.put(key, value);
    }

    public Object putExtraAndNotify(String key, Object value) {
        Object retValue = putExtra(key, value);
        notifyDataSetChanged();
        return retValue;
    }

    public Object removeExtra(String key) {
        return extras.remove(key);
    }

    public Object removeExtraAndNotify(String key) {
        Object retValue = removeExtra(key);
        notifyDataSetChanged();
        return retValue;
    }

    /**
     * 替换现有数据，详情参考{@link BaseRecyclerAdapter#setItems(Entity[])}
     */
    public void setItems(List<Entity> objects) {
        // The list is cleared even for null or empty input, so setItems(null) empties the adapter
        // and still notifies.
        items.clear();
        if (!CollectionUtils.isEmpty(objects)) {
            items.addAll(objects);
        }
        notifyDataSetChanged();
    }

    /**
     * 替换列表数据
     */
    @SafeVarargs
    public final void setItems(Entity... objects) {
        // Arrays.asList wraps the array without copying, but setItems copies its elements into
        // items, so later writes to the array do not reach the adapter.
        setItems(Arrays.asList(objects));
    }

    /**
     * 添加列表数据
     */
    public void addItems(List<Entity> objects) {
        // Empty input returns without notifying, unlike setItems.
        if (!CollectionUtils.isEmpty(objects)) {
            items.addAll(objects);
            notifyDataSetChanged();
        }
    }

    @SafeVarargs
    public final void addItems(Entity... objects) {
        addItems(Arrays.asList(objects));
    }

    /**
     * 添加到首个
     */
    public void addItemsFirst(List<Entity> objects) {
        insertItems(0, objects);
    }

    @SafeVarargs
    public final void addItemsFirst(Entity... objects) {
        addItemsFirst(Arrays.asList(objects));
    }

    /**
     * 插入列表数据
     */
    public void insertItems(int position, List<Entity> objects) {
        if (!CollectionUtils.isEmpty(objects)) {
            // position must lie between 0 and the current size inclusive; ArrayList.addAll throws
            // IndexOutOfBoundsException otherwise.
            items.addAll(position, objects);
            notifyDataSetChanged();
        }
    }

    @SafeVarargs
    public final void insertItems(int position, Entity... objects) {
        insertItems(position, Arrays.asList(objects));
    }

    /**
     * 删除列表数据
     */
    @SafeVarargs
    public final void removeItems(Entity... objects) {
        removeItems(Arrays.asList(objects));
    }

    public void removeItems(List<Entity> objects) {
        if (!CollectionUtils.isEmpty(objects)) {
            for (int i = 0, size = objects.size(); i < size; i++) {
                // List.remove(Object) drops only the first element equal to each argument, so an
                // entity held twice in items needs to be listed twice; absent objects are skipped,
                // and notify still fires once.
                items.remove(objects.get(i));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 由于设置新数据会将原来的清除掉，所以需要自己拷贝一份
     */
    public List<Entity> copyItems() {
        // Returns a snapshot, because setItems clears and refills the items field in place, so a
        // reference from getItems changes underneath the caller.
        return new ArrayList<>(items);
    }

    protected List<Entity> getItems() {
        return items;
    }

    public Entity getItem(int position) {
        // Out-of-range positions such as -1 or size yield null; bindHolder relies on this to give
        // the first and last rows a missing neighbour.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    protected abstract int getItemType(int position, Entity entity);

    protected abstract BaseViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType);

    protected abstract void onBindItem(@NonNull BaseViewHolder viewHolder, int position, Entity entity);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Being final, the view type always comes from getItemType, which receives both the
        // position and the entity at it.
        return getItemType(position, getItem(position));
    }

    @NonNull
    public final BaseViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder gets the shared extras right after creation and before any bind, so getExtra
        // inside bindData finds the map.
        BaseViewHolder holder = onCreateHolder(parent, viewType);

        // 初始绑定额外数据
        holder.setExtras(extras);

        return holder;
    }

    public final void bindHolder(@NonNull BaseViewHolder holder, int position) {
        // For position 0 the previous neighbour is getItem(-1), which is null, so isFirst() is
        // true; for the last position next is null and isLast() is true. A null entry in items
        // also reads as a missing neighbour.
        Entity target = getItem(position);

        // 设置前后Entity
        holder.setPrevious(getItem(position - 1));
        holder.setNext(getItem(position + 1));

        onBindItem(holder, position, target);
    }

    /**
     * 暂停所有holder中资源
     */
    public void pauseAll() {
        // Only attached holders are in viewHolders, so detached ones are not paused.
        for (BaseViewHolder viewHolder : viewHolders) {
            viewHolder.onPause();
        }
    }

    /**
     * 恢复所有holder中资源
     */
    public void resumeAll() {
        for (BaseViewHolder viewHolder : viewHolders) {
            viewHolder.onResume();
        }
    }

    @CallSuper
    public void attachHolder(@NonNull BaseViewHolder holder) {
        // Each attach adds the holder and each detach removes one occurrence, so the list mirrors
        // the rows currently attached.
        viewHolders.add(holder);
        holder.onAttach();
    }

    @CallSuper
    public void detachHolder(@NonNull BaseViewHolder holder) {
        viewHolders.remove(holder);
        holder.onDetach();
    }

    @CallSuper
    public void recycleHolder(@NonNull BaseViewHolder holder) {
        // Recycling only forwards to the holder; membership in viewHolders is handled by attach
        // and detach.
        holder.onRecycle();
    }

    protected ViewModelApplication getApp(View view) {
        // The cast throws ClassCastException unless the application class extends
        // ViewModelApplication.
        return (ViewModelApplication) view.getContext().getApplicationContext();
    }

    @CallSuper
    public void clear() {
        // No change is announced here, so callers must notify themselves; holders keep the same,
        // now empty, extras map.
        items.clear();
        extras.clear();
    }
}
