/*
 * List popup over the option strings in mLoginTypePopContents. indexOfOption maps an option's text
 * back to its position, and showOptionsExcept can then leave that position out.
 */
package com.valvirio.vdk.module.login.pop;

import android.content.Context;

import butterknife.BindArray;

import cn.com.valvirio.mms.R;

import com.valvirio.vdk.base.entity.PopupWindowStringEntity;
import com.valvirio.vdk.base.popup.PopupTextProvider;
import com.valvirio.vdk.support.widget.popup.SimpleListPopup;

public class LoginTypePop extends SimpleListPopup {
    @BindArray(R.array.enter_button_options)
    String[] mLoginTypePopContents;

    public LoginTypePop(Context context) {
        super(context);
    }

    /**
     * excludeIndex must be a valid index. For options [A, B, C] and index 1 the popup gets [A, C].
     * An index outside the array skips nothing, so the third write overruns the two-slot array.
     */
    public void showOptionsExcept(int excludeIndex) {
        int length = mLoginTypePopContents.length;
        PopupWindowStringEntity[] entitys = new PopupWindowStringEntity[length - 1];
        for (int i = 0, f = 0; i < length; i++) {
            if (i == excludeIndex) continue;
            entitys[f++] = new PopupWindowStringEntity(mLoginTypePopContents[i]);
        }
        setItems(entitys);
    }

    public int indexOfOption(PopupTextProvider loginType) {
        String descriptionKey = loginType.getPopupWindowShowText();
        int length = mLoginTypePopContents.length;
        for (int i = 0; i < length; i++) {
            if (mLoginTypePopContents[i].equals(descriptionKey)) return i;
        }
        // When nothing matches the result is 0, the same value a match on the first option gives.
        return 0;
    }
}
