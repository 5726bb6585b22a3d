/*
 * Popup list of question strings that marks one chosen row with its item_select_iv view.
 * bindItemView fills each row and shows the mark for the stored index, while selectItem updates
 * the stored index and toggles the marks on rows already on screen.
 */
package com.valvirio.vdk.module.secret.question;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvirio.vdk.R;
import com.valvirio.vdk.support.widget.popup.SimpleListPopup;

public class SystemQuestionPopup extends SimpleListPopup {
    private int selectedIndex = -1;

    public SystemQuestionPopup(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.secret_item_system_question;
    }

    @Override
    protected void bindItemView(@NonNull View convertView, int position) {
        ((TextView) convertView
                .findViewById(R.id.item_message_tv))
                .setText(getItem(position)
                        .getPopupWindowShowText());
        if (selectedIndex == position) {
            convertView.findViewById(R.id.item_select_iv).setVisibility(View.VISIBLE);
        }
    }

    public void selectItem(int selectedIndex) {
        // Out-of-range indices, including -1, are ignored and leave the previous mark in place.
        if (selectedIndex >= 0 && selectedIndex < getItemCount()) {
            this.selectedIndex = selectedIndex;
            ViewGroup rootView = getRootView();
            int childCount = rootView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View currentChild = rootView.getChildAt(i);
                View itemView = currentChild.findViewById(R.id.item_select_iv);
                if (itemView != null) {
                    // Root children pair up two per item, so child i maps to item i / 2: children
                    // 2 and 3 both belong to item 1, and children without the mark view are
                    // skipped.
                    itemView.setVisibility(selectedIndex == i / 2 ? View.VISIBLE : View.GONE);
                }
            }
        }
    }
}
