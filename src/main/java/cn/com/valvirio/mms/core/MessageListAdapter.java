package cn.com.valvirio.mms.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.valvirio.mms.widget.SlideLayout;

import java.lang.reflect.Constructor;

import org.xutils.view.annotation.ContentView;

/**
 * RecyclerView adapter over a CursorWrapper: one row per cursor row. The cursor's view type at a
 * row picks the holder registered for it, else the default holder.
 */
public class MessageListAdapter<C extends CursorWrapper> extends RecyclerView.Adapter<CursorViewHolder> {

    private final Context context;
    private C cursor;
    private String recipientMobile;
    private final SparseArray<Class<? extends CursorViewHolder>> holders = new SparseArray<>();
    private Class<? extends CursorViewHolder> defaultHolder;
    boolean slideOpen;
    SlideLayout.OnSlideListener slideListener;

    public MessageListAdapter(Context context, C cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    /**
     * The holder for every view type that has none of its own.
     */
    public void registerViewHolder(Class<? extends CursorViewHolder> holderClass) {
        defaultHolder = holderClass;
    }

    public void registerViewHolder(int viewType, Class<? extends CursorViewHolder> holderClass) {
        holders.put(viewType, holderClass);
    }

    /**
     * Only swaps the reference: the old cursor stays open for a diff against the new one, and
     * the caller notifies the change.
     */
    public void setCursor(C cursor) {
        this.cursor = cursor;
    }

    public C getCursor() {
        return cursor;
    }

    public String getRecipientMobile() {
        return recipientMobile;
    }

    public void setRecipientMobile(String recipientMobile) {
        this.recipientMobile = recipientMobile;
    }

    public void setOnSlideListener(SlideLayout.OnSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * True while a row's slide menu is open.
     */
    public boolean isSliding() {
        return slideOpen;
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        cursor.moveToPosition(position);
        return cursor.getViewType();
    }

    @NonNull
    @Override
    public CursorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Class<? extends CursorViewHolder> holderClass = holders.get(viewType, defaultHolder);
        if (holderClass == null) {
            throw new IllegalStateException("No holder registered for view type " + viewType);
        }
        ContentView contentView = holderClass.getAnnotation(ContentView.class);
        if (contentView == null) {
            throw new IllegalStateException(holderClass.getName() + " has no @ContentView");
        }
        View itemView = LayoutInflater.from(context).inflate(contentView.value(), parent, false);
        CursorViewHolder holder;
        try {
            Constructor<? extends CursorViewHolder> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            holder = constructor.newInstance(itemView);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + holderClass.getName(), e);
        }
        holder.adapter = this;
        if (itemView instanceof SlideLayout) {
            ((SlideLayout) itemView).setOnSlideListener(new SlideListenerForwarder(this));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CursorViewHolder holder, int position) {
        cursor.moveToPosition(position);
        holder.onBindCursor(cursor);
    }

    @Override
    public void onViewRecycled(@NonNull CursorViewHolder holder) {
        holder.onBindData(cursor);
    }
}
