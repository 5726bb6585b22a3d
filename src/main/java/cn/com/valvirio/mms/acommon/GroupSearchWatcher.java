package cn.com.valvirio.mms.acommon;

import android.text.Editable;

import cn.com.valvirio.mms.interfaces.SimpleTextWatcher;

/**
 * Filters the group list by the search text on every change.
 */
class GroupSearchWatcher extends SimpleTextWatcher {

    final SelectGroupActivity activity;

    GroupSearchWatcher(SelectGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.getFilter().filter(s);
    }
}
