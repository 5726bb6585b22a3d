/*
 * Permission inquiry popup whose view setup sets the translucent background and finds the root
 * layout, without calling the parent's setupView.
 */
package com.valvirio.vdk.base.permission;

import android.content.Context;
import android.view.View;

import com.valvirio.vdk.R;
import com.valvirio.vdk.support.widget.popup.TitleInquiryPopup;

class PermissionsPopup extends TitleInquiryPopup {

    PermissionsPopup(Context context) {
        super(context);
    }

    @Override
    protected void setupView(View rootView) {
        setBackgroundDrawable(rootView.getContext().getDrawable(R.color.pop_translucence_bg));
        findRootView(rootView);
    }
}
