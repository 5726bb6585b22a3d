package cn.com.valvirio.mms.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.valvirio.mms.widget.SlideLayout;

import java.lang.reflect.Constructor;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * RecyclerView adapter over ListItems. Each item's view type picks the holder registered for it,
 * else the default holder; the holder's layout comes from its @ContentView. The extra is handed to
 * every holder as its tag.
 */
public class MultiTypeAdapter<T extends ListItem> extends RecyclerView.Adapter<AdapterViewHolder> {

    private final Context context;
    private List<T> data;
    private Object extra;
    private final SparseArray<Class<? extends AdapterViewHolder>> holders = new SparseArray<>();
    private Class<? extends AdapterViewHolder> defaultHolder;
    private SlideLayout.OnSlideListener slideListener;
    private boolean slideOpen;

    public MultiTypeAdapter(Context context) {
        this(context, null);
    }

    public MultiTypeAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * The holder for every view type that has none of its own.
     */
    public void registerHolder(Class<? extends AdapterViewHolder> holderClass) {
        defaultHolder = holderClass;
    }

    public void registerHolder(int viewType, Class<? extends AdapterViewHolder> holderClass) {
        holders.put(viewType, holderClass);
    }

    /**
     * Takes the new list and redraws every row.
     */
    public void setData(List<? extends T> data) {
        this.data = (List<T>) data;
        notifyDataSetChanged();
    }

    /**
     * Takes the new list and redraws every row.
     */
    public void updateData(List<? extends T> data) {
        this.data = (List<T>) data;
        notifyDataSetChanged();
    }

    /**
     * Takes the new list and applies a diff computed between the old and the new list.
     */
    public void updateData(List<? extends T> data, DiffUtil.DiffResult diffResult) {
        this.data = (List<T>) data;
        diffResult.dispatchUpdatesTo(this);
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Null for a position outside the list (a holder reads the row after the last one).
     */
    public T getItem(int position) {
        return position >= 0 && position < getItemCount() ? data.get(position) : null;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setOnSlideListener(SlideLayout.OnSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * True while a row's slide menu is open.
     */
    public boolean hasOpenItem() {
        return slideOpen;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @NonNull
    @Override
    public AdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Class<? extends AdapterViewHolder> holderClass = holders.get(viewType, defaultHolder);
        if (holderClass == null) {
            throw new IllegalStateException("No holder registered for view type " + viewType);
        }
        ContentView contentView = holderClass.getAnnotation(ContentView.class);
        if (contentView == null) {
            throw new IllegalStateException(holderClass.getName() + " has no @ContentView");
        }
        View itemView = LayoutInflater.from(context).inflate(contentView.value(), parent, false);
        AdapterViewHolder holder;
        try {
            Constructor<? extends AdapterViewHolder> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            holder = constructor.newInstance(itemView);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + holderClass.getName(), e);
        }
        holder.adapter = this;
        if (itemView instanceof SlideLayout) {
            ((SlideLayout) itemView).setOnSlideListener(new SlideLayout.OnSlideListener() {
                @Override
                public void onSlide(boolean open) {
                    slideOpen = open;
                    if (slideListener != null) {
                        slideListener.onSlide(open);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterViewHolder holder, int position) {
        T item = getItem(position);
        item.setLast(position == getItemCount() - 1);
        holder.setItem(position, item);
    }

    @Override
    public void onViewRecycled(@NonNull AdapterViewHolder holder) {
        holder.onBindData(data);
    }
}
