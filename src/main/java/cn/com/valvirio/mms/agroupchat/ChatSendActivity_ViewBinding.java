/*
 * Connects the editInput text view of a ChatSendActivity to a ChatInputWatcher while the binding
 * is active, and detaches it again on unbind.
 */
package cn.com.valvirio.mms.agroupchat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.valvirio.mms.R;

public class ChatSendActivity_ViewBinding implements Unbinder {
  private ChatSendActivity target;

  private View editInputView;

  private TextWatcher watcher;

  @UiThread
  public ChatSendActivity_ViewBinding(ChatSendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatSendActivity_ViewBinding(final ChatSendActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.editInput, "method 'onTextChanged'");
    editInputView = view;
    // The watcher keeps a reference to this binding and to the target activity.
    watcher = new ChatInputWatcher(this, target);
    ((TextView)view).addTextChangedListener(watcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind fails because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The view and watcher references are cleared after the listener is removed, so the activity
    // is no longer referenced.
    target = null;
    ((TextView)editInputView).removeTextChangedListener(watcher);
    watcher = null;
    editInputView = null;
  }
}
