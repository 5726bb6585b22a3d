/*
 * Relays edits of the chat input box to ChatSendActivity. onTextChanged passes its four arguments
 * unchanged to activity.onTextChanged, while beforeTextChanged and afterTextChanged are empty, so
 * the activity hears of each change once, after the text already holds it.
 */
package cn.com.valvirio.mms.agroupchat;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * description：输入框变化
 */
class ChatInputWatcher implements TextWatcher {

    final ChatSendActivity_ViewBinding binding;
    final ChatSendActivity activity;
    ChatInputWatcher(ChatSendActivity_ViewBinding binding, ChatSendActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
