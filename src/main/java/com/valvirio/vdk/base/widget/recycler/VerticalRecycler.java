/*
 * Fixes the scrollbar switch to the vertical bar for lists that scroll up and down. Layout manager
 * and divider creation remain abstract for subclasses.
 */
package com.valvirio.vdk.base.widget.recycler;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * 垂直滚动列表
 */

public abstract class VerticalRecycler extends ChoiceModeRecycler {

    public VerticalRecycler(Context context) {
        super(context);
    }

    public VerticalRecycler(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalRecycler(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 是否允许滑动时展示滚动条
     *
     * @param enabled 是否允许滑动时展示滚动条
     */
    @Override
    public void setScrollbarEnabled(boolean enabled) {
        // Only the vertical bar is affected; the horizontal setting is left as it was.
        setVerticalScrollBarEnabled(enabled);
    }
}
