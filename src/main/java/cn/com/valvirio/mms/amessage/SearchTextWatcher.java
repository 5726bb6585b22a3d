package cn.com.valvirio.mms.amessage;

import android.text.Editable;

import cn.com.valvirio.mms.interfaces.SimpleTextWatcher;

class SearchTextWatcher extends SimpleTextWatcher {

    final SearchSmsActivity activity;

    SearchTextWatcher(SearchSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        SearchSmsActivity.applyFilter(activity, s);
    }
}
