/*
 * Finds the multi-button layout by id under the parent of a holder's row view and returns one of
 * its children by index.
 */
package com.valvirio.vdk.input;

import android.view.View;
import android.view.ViewGroup;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.adapter.BaseViewHolder;

/**
 * 多按钮布局帮助类
 */
public class MultiButtonHelper
{

    public static ViewGroup getButtonLayout(BaseViewHolder holder) {
        View rootView = (View) holder.itemView.getParent();

        return rootView.findViewById(R.id.adapter_multi_btn_layout);
    }

    public static View getButton(BaseViewHolder holder, int index) {
        ViewGroup buttonLayout = getButtonLayout(holder);
        // getChildAt returns null for an index outside the layout's children.
        return buttonLayout.getChildAt(index);
    }
}
