/*
 * List popup whose items come from the string array in mMessages. setupView posts the item update
 * to the content view, so setItems runs on a later pass of the UI thread, after setupView has
 * returned.
 */
package com.valvirio.vdk.module.login.pop;

import android.content.Context;
import android.view.View;

import butterknife.BindArray;

import cn.com.valvirio.mms.R;

import com.valvirio.vdk.base.entity.PopupWindowStringEntity;
import com.valvirio.vdk.support.widget.popup.SimpleListPopup;

public class FindPwdTypePop extends SimpleListPopup {
    @BindArray(R.array.empty_subject_strings)
    String[] mMessages;

    public FindPwdTypePop(Context context) {
        super(context);
    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);
        contentView.post(() -> setItems(PopupWindowStringEntity.createArray(mMessages)));
    }
}
