package cn.com.valvirio.mms.agroupchat;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 群聊搜索框监听器：输入变化后按文本过滤
 */
class SearchInputWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchInputWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.filterByText(s);
    }
}
