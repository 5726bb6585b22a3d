/*
 * Adds single or multiple item selection to the list through the BaseRecyclerAdapter2 item-click
 * callback. Chosen adapter positions live in choicePositions. A click goes through onChoiceEvent,
 * which asks applySelectionToParams, via ReflectUtil, to mark the visible row and only records the
 * position when that succeeds. Rows added to the layout later get their state from the set in
 * addView. Changing the mode or the adapter rewires the click callback and drops every selection.
 */
package com.valvirio.vdk.base.widget.recycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.a.debug.ReflectUtil;
import com.valvirio.vdk.base.adapter.BaseRecyclerAdapter2;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.support.callback.FourArgCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 添加RecyclerView item点击选中功能。
 * {@link #MODE_MULTIPLE}设为多选。{@link #MODE_SINGLE}设为单选{@link #MODE_NONE}设为非选择状态。
 *
 * @see #onChoiceEvent(View, int, int, Object)
 * @see BaseRecyclerAdapter2#setItemClickListener(FourArgCallback)
 */

public abstract class ChoiceModeRecycler extends BaseRecyclerView {

    /**
     * 项目不可选择模式，这意味着任何项目都不能被选中。
     */
    public static final int MODE_NONE = 0;

    /**
     * 一项选择模式，其中有多达一个项目选择在任何时间点的列表中。
     * 当项目被选中时，任何其他先前选择的项目都被取消选择。
     */
    public static final int MODE_SINGLE = 1;

    /**
     * Several items may be chosen at once; each click on an item toggles it.
     */
    public static final int MODE_MULTIPLE = 2;

    private int choiceMode = MODE_NONE;

    /**
     * Adapter positions currently chosen; being a Set, adding a position twice keeps one entry.
     */
    private Set<Integer> choicePositions = CollectionUtils.newSet();

    /**
     * Kept as one field so the same callback instance is handed to every adapter.
     */
    private FourArgCallback<View, Integer, Integer, Object> choiceCallback = this::onChoiceEvent;

    public ChoiceModeRecycler(Context context) {
        super(context);
    }

    public ChoiceModeRecycler(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChoiceModeRecycler(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public @NonNull
    List<Integer> getChoicePositions() {
        // Returns a copy, so the caller cannot change the selection through it; the order is the
        // set's iteration order.
        return new ArrayList<>(choicePositions);
    }

    /**
     * 选择模式(选择 MODE_SINGLE、MODE_MULTIPLE、MODE_NONE 其中一个)
     */
    public void setChoiceMode(int choiceMode) {
        // Any value outside 0..2 falls back to MODE_NONE; for example 5 becomes 0. Rewiring the
        // current adapter also clears every choice.
        if (choiceMode < MODE_NONE || choiceMode > MODE_MULTIPLE) {
            choiceMode = MODE_NONE;
        }
        this.choiceMode = choiceMode;
        setupItemListener(getAdapter());
    }

    public int getChoiceMode() {
        return choiceMode;
    }

    @Override
    protected void notifyQuickClickHelper() {
        // Choice modes remove the click guard from the list, while MODE_NONE applies it; both are
        // posted like the base pass.
        if (choiceMode == MODE_NONE) {
            super.notifyQuickClickHelper();
        } else {
            post(() -> {
                if (quickClickHelper != null) {
                    quickClickHelper.unguard(this);
                }
            });
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Wires the click callback before the base class swaps adapters, so the new adapter
        // already routes clicks here when it is attached.
        setupItemListener(adapter);
        super.setAdapter(adapter);
    }

    private void setupItemListener(Adapter adapter) {
        // Adapters that are not BaseRecyclerAdapter2 are left alone, and in that case existing
        // choices are kept.
        if (adapter != null && BaseRecyclerAdapter2.class.isAssignableFrom(adapter.getClass())) {
            clearChoices();
            BaseRecyclerAdapter2 itemAdapter = (BaseRecyclerAdapter2) adapter;
            if (choiceMode == MODE_NONE) {
                itemAdapter.setItemClickListener((FourArgCallback<View, Integer, Integer, Object>) null);
            } else {
                itemAdapter.setItemClickListener(choiceCallback);
            }
        }
    }

    public void selectPositions(Integer... positions) {
        // Only records positions and does not touch rows on screen; visible rows pick up the state
        // when they are next added in addView.
        addChoicePositions(Arrays.asList(positions));
    }

    public void addChoicePositions(List<Integer> positions) {
        choicePositions.addAll(positions);
    }

    public void clearChoices() {
        if (!choicePositions.isEmpty()) {
            // Each chosen position is deselected on its visible row; positions whose rows are off
            // screen get no view update and are simply dropped by clear.
            CollectionUtils.forEach(choicePositions, integer -> {
                canDeselectPosition(integer);
                return false;
            });
            choicePositions.clear();
        }
    }

    /**
     * @see BaseRecyclerAdapter2#setItemClickListener(FourArgCallback)
     */
    protected void onChoiceEvent(View v, int position, int choiceMode, Object ignore) {
        switch (this.choiceMode) {
            case MODE_MULTIPLE:
                // Multiple mode toggles: a chosen position is removed and its row deselected. An
                // unchosen one is added only if its row could be marked, so an off-screen position
                // is not added.
                if (choicePositions.remove(position)) {
                    canDeselectPosition(position);
                } else if (canSelectPosition(position)) {
                    choicePositions.add(position);
                }
                break;
            case MODE_SINGLE:
                // Single mode ignores clicks on the current choice. The new row is marked before
                // clearChoices deselects the old one, so a failed mark leaves the previous choice
                // in place.
                if (!choicePositions.contains(position)) {
                    if (canSelectPosition(position)) {
                        clearChoices();
                        choicePositions.add(position);
                    }
                }
                break;
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Runs before super.addView so a recycled row gets the right state before it is attached;
        // it uses the row's adapter position to look it up in the set.
        if (choiceMode == MODE_SINGLE || choiceMode == MODE_MULTIPLE) {
            applyChoiceState(child);
        }
        super.addView(child, index, params);
    }

    private void applyChoiceState(View child) {
        LayoutParams params = getChoiceLayoutParams(child);
        int index = params.getViewAdapterPosition();
        if (choicePositions.contains(index)) {
            applySelectionToParams(params, true);
        } else {
            applySelectionToParams(params, false);
        }
    }

    private boolean canSelectPosition(int index) {
        // findViewByPosition returns null for rows not laid out, and applySelectionToView then
        // returns false.
        return canSelectView(getLayoutManager().findViewByPosition(index));
    }

    private boolean canDeselectPosition(int index) {
        return canDeselectView(getLayoutManager().findViewByPosition(index));
    }

    private boolean canSelectView(View v) {
        return applySelectionToView(v, true);
    }

    private boolean canDeselectView(View v) {
        return applySelectionToView(v, false);
    }

    private boolean applySelectionToView(View v, boolean isSelect) {
        if (v != null) {
            return applySelectionToParams(getChoiceLayoutParams(v), isSelect);
        } else {
            return false;
        }
    }

    private LayoutParams getChoiceLayoutParams(View v) {
        // Assumes the child uses RecyclerView.LayoutParams, which RecyclerView supplies for its
        // item views.
        return (LayoutParams) v.getLayoutParams();
    }

    private boolean applySelectionToParams(LayoutParams params, boolean isSelect) {
        // The application must be a ViewModelApplication, or the cast throws ClassCastException.
        // The boolean from ReflectUtil is what the callers treat as success.
        return ReflectUtil.updateViewHolder((ViewModelApplication) getContext().getApplicationContext(), params, isSelect);
    }
}
