/*
 * Popup sized to its content that dismisses when its root view is clicked; no background drawable
 * is set here.
 */
package com.valvirio.vdk.base.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ClickDismissPopup extends BasePopup {

    public ClickDismissPopup(Context context) {
        super(context);
    }

    @Override
    protected void setupPopupWindow(Context context) {
        super.setupPopupWindow(context);

        // Runs after the parent's sizing, so wrap content replaces match parent.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void setupView(View rootView) {
        rootView.setOnClickListener(v -> dismiss());
    }
}
