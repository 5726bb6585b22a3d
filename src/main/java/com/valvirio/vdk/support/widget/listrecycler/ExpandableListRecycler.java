/*
 * List recycler that accepts only a GroupExpandAdapter. The choice-mode accessors and the general
 * setAdapter are overridden as final and throw a RuntimeException, while the typed overload passes
 * the adapter up.
 */
package com.valvirio.vdk.support.widget.listrecycler;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.valvirio.vdk.base.adapter.GroupExpandAdapter;

public class ExpandableListRecycler extends ListRecycler {

    public ExpandableListRecycler(Context context) {
        super(context);
    }

    public ExpandableListRecycler(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableListRecycler(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void setChoiceMode(int choiceMode) {
        throw new RuntimeException("ExpandableListRecycler do not call setChoiceMode()!");
    }

    @Override
    public final int getChoiceMode() {
        throw new RuntimeException("ExpandableListRecycler do not call getChoiceMode()!");
    }

    @Override
    public final void setAdapter(RecyclerView.Adapter adapter) {
        // Overload resolution uses the argument's static type, so a GroupExpandAdapter passed
        // through a RecyclerView.Adapter-typed variable lands here and throws.
        throw new RuntimeException("ExpandableListRecycler do not call getChoiceMode() , please call setAdapter(ExpandableRecyclerHolderAdapter adapter)!");
    }

    /**
     * 设置适配器
     */
    @SuppressWarnings("ALL")
    public void setAdapter(GroupExpandAdapter adapter) {
        // A super call is not dispatched virtually, so it reaches the parent's setAdapter without
        // hitting the throwing override above.
        super.setAdapter(adapter);
    }
}
