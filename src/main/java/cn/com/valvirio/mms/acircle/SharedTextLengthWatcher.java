/*
 * Shows the no_more_than_500 toast whenever the text reaches 500 characters. It does not shorten
 * the text, so every later edit at or above 500 characters shows the toast again.
 */
package cn.com.valvirio.mms.acircle;

import android.text.Editable;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.interfaces.SimpleTextWatcher;
import cn.com.valvirio.mms.utils.ToastUtils;

class SharedTextLengthWatcher extends SimpleTextWatcher {

    final CircleSharedImageActivity activity;

    SharedTextLengthWatcher(CircleSharedImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() >= 500) {
            ToastUtils.show(activity.getString(R.string.no_more_than_500));
        }
    }

}
