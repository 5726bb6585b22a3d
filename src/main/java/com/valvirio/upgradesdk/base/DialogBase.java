/*
 * Base popup that owns one view holder. The constructor builds it with createHolder and then runs
 * onHolderCreated and bindHolder on it. show and dismiss call the popup first and then notify an
 * optional lifecycle listener. dispose releases the popup and drops the holder's views.
 */
package com.valvirio.upgradesdk.base;

import android.content.Context;
import android.view.View;

import com.valvirio.vdk.base.popup.ButtonPopup;

/**
 * 对话框基类，布局对象及对应生命周期关联设置
 */
public abstract class DialogBase<T extends DialogBase.DialogHolder> extends ButtonPopup {
    private T holder;
    private DialogLifecycleListener lifecycleListener;

    public DialogBase(Context context) {
        super(context);
        // These abstract calls run inside the superclass constructor, before any subclass field
        // initializers; createHolder implementations read getContentView(), so it must be ready
        // once super(context) returns.
        holder = createHolder();
        onHolderCreated(holder);
        bindHolder(holder);
        if (lifecycleListener != null) {
            lifecycleListener.onCreated();
        }
    }

    /**
     * 布局对象引入
     *
     * @param holder 布局对象
     */
    public abstract void onHolderCreated(T holder);

    /**
     * Holder绑定至布局
     *
     * @param holder 布局对象
     */
    public abstract void bindHolder(T holder);

    /**
     * 创建布局对象
     *
     * @return T 布局对象
     */
    public abstract T createHolder();

    @Override
    public void show(View anchor) {
        super.show(anchor);
        if (lifecycleListener != null) {
            lifecycleListener.onShown();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (lifecycleListener != null) {
            lifecycleListener.onDismissed();
        }
    }

    /**
     * After this, getHolder() returns null, so a later setConfigAndBind would hand a null holder
     * to populateHolder.
     */
    public void dispose() {
        release();
        if (holder != null) {
            holder.clearViews();
            holder = null;
        }
    }

    public T getHolder() {
        return holder;
    }

    public void setLifecycleListener(DialogLifecycleListener listener) {
        this.lifecycleListener = listener;
    }

    public interface DialogLifecycleListener {
        void onCreated();

        void onShown();

        void onDismissed();
    }

    public abstract class DialogHolder {
        /**
         * bindViews must run first, because setClickListeners uses the views it looks up.
         */
        public DialogHolder(View view, View.OnClickListener listener) {
            bindViews(view);
            setClickListeners(listener);
        }

        public abstract void bindViews(View rootView);

        public abstract void setClickListeners(View.OnClickListener listener);

        public abstract void clearViews();
    }
}
