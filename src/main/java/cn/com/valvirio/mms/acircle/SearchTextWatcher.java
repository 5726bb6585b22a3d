/*
 * Re-runs the activity's contact filter on every edit of the search text; when the text is empty,
 * it first shows the no-result view.
 */
package cn.com.valvirio.mms.acircle;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import cn.com.valvirio.mms.interfaces.SimpleTextWatcher;

/**
 * search text watcher
 */
class SearchTextWatcher extends SimpleTextWatcher {

    final CircleFriendSearchActivity activity;

    SearchTextWatcher(CircleFriendSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            activity.noResultView.setVisibility(View.VISIBLE);
        }
        // Filtering runs even for empty text, so the filter itself decides what an empty query
        // returns.
        activity.getFilter().filter(s);
    }
}
