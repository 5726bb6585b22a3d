/*
 * Keeps the comment send button gray and unclickable while the text is blank, and blue and
 * clickable otherwise.
 */
package cn.com.valvirio.mms.acircle;

import android.text.Editable;
import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.interfaces.SimpleTextWatcher;

class CommentTextWatcher extends SimpleTextWatcher {

    final NewCommentActivity activity;

    CommentTextWatcher(NewCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes whitespace-only input count as blank: "  " disables sending, while " a"
        // enables it.
        if (TextUtils.isEmpty(s.toString().trim()) || s.length() <= 0) {
            activity.sendText.setTextColor(activity.getResources().getColor(R.color.text_gray));
            activity.sendText.setClickable(false);
        } else {
            activity.sendText.setTextColor(activity.getResources().getColor(R.color.blue));
            activity.sendText.setClickable(true);
        }
    }

}
