/*
 * After each edit it runs the activity's filter on the new text; when the text is empty it first
 * shows the no-result view.
 */
package cn.com.valvirio.mms.acircle;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import cn.com.valvirio.mms.interfaces.SimpleTextWatcher;

class CircleSearchTextWatcher extends SimpleTextWatcher {

    final CircleSearchActivity activity;

    CircleSearchTextWatcher(CircleSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            activity.noResultView.setVisibility(View.VISIBLE);
        }
        // Runs even for empty text, so the filter still receives "" after the view is shown.
        activity.getFilter().filter(s);
    }

}
