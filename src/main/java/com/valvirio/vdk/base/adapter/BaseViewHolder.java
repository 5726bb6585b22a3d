/*
 * Base holder that binds annotated views with ButterKnife, applies a default item background, and
 * carries state supplied by the adapter: the neighbouring entities and the extras map shared by
 * all holders of one adapter. The adapter sets extras once after creation and the neighbours
 * before each bind. The empty hooks are called by the adapter on attach, detach and recycle, and
 * through its pauseAll and resumeAll.
 */
package com.valvirio.vdk.base.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.valvirio.vdk.R;

import java.util.Map;

/**
 * viewHolder基类
 */
public abstract class BaseViewHolder<Entity> extends RecyclerView.ViewHolder {

    private Entity previous;
    private Entity next;

    /**
     * adapter中所有holder共享的额外数据
     */
    private Map<String, Object> extras;

    public BaseViewHolder(View itemView,
                          View.OnClickListener clickListener,
                          View.OnLongClickListener longClickListener) {
        super(itemView);

        // 初始化View
        ButterKnife.bind(this, itemView);
        // initView runs from this constructor, so a subclass override runs before that subclass's
        // own field initialisers and constructor body.
        initView(itemView);
    }

    /**
     * 绑定相邻两个item对象，在第一个和最后一个item中会对应不存在
     */
    public void setPrevious(Entity previous) {
        this.previous = previous;
    }

    public Entity getPrevious() {
        return previous;
    }

    public Entity getNext() {
        return next;
    }

    public void setNext(Entity next) {
        this.next = next;
    }

    public boolean isFirst() {
        // Relies on the adapter passing null for a missing neighbour; it is also true before the
        // first bind.
        return previous == null;
    }

    public boolean isLast() {
        return next == null;
    }

    protected void initView(View itemView) {
        itemView.setBackgroundResource(R.drawable.item_bg);
    }

    /**
     * 设置所有需要共享的数据
     */
    public void setExtras(@NonNull Map<String, Object> extras) {
        // Stores the reference, not a copy, so later changes made through the adapter's extras
        // methods are visible here.
        this.extras = extras;
    }

    /**
     * 重载以便监听绑定事件
     */
    protected void bind(Entity object, int position) {
        bindData(object, position);
    }

    public abstract void bindData(Entity object, int position);

    protected <T> T getExtra(String key) {
        // Unchecked cast to the caller's target type, so a wrong type fails with
        // ClassCastException at the call site; a missing key yields null.
        return (T) extras.get(key);
    }

    public boolean handleSlide(boolean isSliding) {
        // Returns false by default; DelegatingHolder forwards this call to its wrapped holder.
        return false;
    }

    /**
     * View被附加到Window
     */
    public void onAttach() {
    }

    /**
     * View被移除
     */
    public void onDetach() {
    }

    /**
     * 放入废弃View池
     */
    public void onRecycle() {

    }

    /**
     * 对应activity的onPause
     * 交由使用方自己调用，比如在adapter中
     */
    public void onPause() {

    }

    /**
     * 对应activity的onResume
     * 交由使用方自己调用，比如在adapter中
     */
    public void onResume() {

    }
}
