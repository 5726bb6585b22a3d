package cn.com.valvirio.mms.agroupchat;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Filterable;

/**
 * 成员搜索框监听器：输入变化后按文本过滤成员列表
 */
class MemberSearchWatcher implements TextWatcher {
    final Filterable filterable;

    MemberSearchWatcher(Filterable filterable) {
        this.filterable = filterable;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        filterable.getFilter().filter(s);
    }
}
