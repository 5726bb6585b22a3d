/*
 * Outgoing text row built on ChatMsgViewHolder: after the base binding, it marks the text view as
 * sent, gives it the blue send background and sets the content through setUrlText. A
 * TextTouchListener2 shares the longPressed flag with the long-press handler, so releasing a long
 * press does not reach the view's own click handling.
 */
package cn.com.valvirio.mms.chat.holder;

import android.annotation.SuppressLint;
import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.widget.textview.AutoLinkedTextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.item_msg_out_text)
public class OutTextViewHolder extends ChatMsgViewHolder {
    @ViewInject(R.id.text_content)
    private AutoLinkedTextView textView;

    /**
     * Set to true by onLongClickItem and cleared by TextTouchListener2 on ACTION_DOWN; while true,
     * the listener consumes ACTION_UP.
     */
    boolean longPressed = false;

    public OutTextViewHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        super.setItem(position, item);
        textView.setSend(true);
        // A new listener is attached on each bind and replaces the previous one.
        initTouchListener();
        textView.setBackgroundResource(R.drawable.dot_msg_send_blue);
        textView.setUrlText(message.getContent());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTouchListener() {
        textView.setOnTouchListener(new TextTouchListener2(this));
    }

    @Event(value = R.id.text_content, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View view){
        longPressed = true;
        EventSender.send(200029, getAdapterPosition(), view);
        return true;
    }

    /**
     * Taps on the text or the check area only post 200030, and only in edit mode.
     */
    @Event(value = {R.id.check_view,R.id.text_content})
    private void onItemClick(View view) {
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        }
    }
}
