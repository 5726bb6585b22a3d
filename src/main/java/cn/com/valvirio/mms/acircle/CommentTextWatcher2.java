/*
 * After every edit, turns the image comment screen's send view on or off depending on whether the
 * text holds anything besides whitespace.
 */
package cn.com.valvirio.mms.acircle;

import android.text.Editable;
import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.interfaces.SimpleTextWatcher;

/**
 * comment edit text watcher
 */
class CommentTextWatcher2 extends SimpleTextWatcher {

    final CircleImageCommentActivity activity;

    CommentTextWatcher2(CircleImageCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Because the text is trimmed, input of only spaces counts as empty: "  " leaves send gray
        // and unclickable, while " a" turns it blue.
        if (!TextUtils.isEmpty(s.toString().trim()) && s.length() > 0) {
            // enable send
            this.activity.sendView.setTextColor(this.activity.getResources().getColor(R.color.blue));
            // Clickability changes together with the color, so the send view never looks enabled
            // while ignoring taps.
            this.activity.sendView.setClickable(true);
        } else {
            // disable send
            this.activity.sendView.setTextColor(this.activity.getResources().getColor(R.color.text_gray));
            this.activity.sendView.setClickable(false);
        }
    }
}
