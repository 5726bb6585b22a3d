/*
 * Lets the photo fragment's send button be used only while the comment box holds real text. Such
 * text turns the button blue and clickable; anything else turns it grey and unclickable.
 */
package cn.com.valvirio.mms.acircle.fragment;

import android.text.Editable;
import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.interfaces.SimpleTextWatcher;

class CirclePhotoCommentTextWatcher extends SimpleTextWatcher {

    private final CircleEventCommentPhotoFragment fragment;

    CirclePhotoCommentTextWatcher(CircleEventCommentPhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming first means input of only spaces, such as "   ", counts as empty. Once the
        // trimmed text is non-empty, the length check is always true.
        if (!TextUtils.isEmpty(s.toString().trim()) && s.length() > 0) {
            fragment.sendButton.setTextColor(fragment.getResources().getColor(R.color.blue));
            fragment.sendButton.setClickable(true);
        } else {
            fragment.sendButton.setTextColor(fragment.getResources().getColor(R.color.text_gray));
            fragment.sendButton.setClickable(false);
        }
    }
}
