/*
 * Marks one option as chosen by showing a choice icon on its row. Every row except the last uses
 * the choice layout, and the last keeps the base text row. checkedIndex starts at -1 so that no
 * row is marked, and setCheckedIndex updates both the field and the icons already on screen
 * without rebuilding. Later rebuilds reapply the choice from the field in bindItemView.
 */
package com.valvirio.vdk.support.widget.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvirio.vdk.R;

/**
 * 单选的选择弹出窗口
 */
public class SingleChoicePopup extends SimpleListPopup {

    /**
     * -1 means nothing is chosen; the value outlives rebuilds.
     */
    private int checkedIndex = -1;

    public SingleChoicePopup(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int position) {
        if (position < getItemCount() - 1) {
            return R.layout.layout_pop_list_single_choice_item;
        }
        return super.getItemLayoutId(position);
    }

    @Override
    protected void bindItemView(@NonNull View itemView, int position) {
        if (position < getItemCount() - 1) {
            // INVISIBLE rather than GONE keeps the icon's space on unchecked rows.
            itemView.findViewById(R.id.choice_iv).setVisibility(checkedIndex == position ? View.VISIBLE : View.INVISIBLE);
            TextView textView = itemView.findViewById(R.id.text_tv);
            textView.setText(getItem(position).getPopupWindowShowText());
        } else {
            super.bindItemView(itemView, position);
        }
    }

    public void setCheckedIndex(int checkedIndex) {
        // Indexes outside 0 to getItemCount() - 1 are ignored, and the previous choice is kept.
        if (checkedIndex < 0 || checkedIndex >= getItemCount()) {
            return;
        }
        this.checkedIndex = checkedIndex;
        ViewGroup rootView = getRootView();
        final int childCount = rootView.getChildCount();
        View childItem;
        // Assumes the root holds rows alternating with dividers, starting at child 0.
        // Child 4 maps to row 4/2 = 2, and dividers without choice_iv are skipped by the null
        // check.
        for (int i = 0; i < childCount; i++) {
            childItem = rootView.getChildAt(i).findViewById(R.id.choice_iv);
            if (childItem != null) {
                childItem.setVisibility(checkedIndex == i / 2 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
