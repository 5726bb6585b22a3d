/*
 * Binds a received text message into an AutoLinkedTextView. It shares the longPressed flag with
 * TextTouchListener: a long press sets the flag, and the listener then consumes the following
 * finger release so the text view's own touch handling does not see it.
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

@ContentView(R.layout.item_msg_in_text)
public class TextInHolder extends MsgHolder {

    @ViewInject(R.id.text_content)
    private AutoLinkedTextView textContent;

    /**
     * Package-private so that TextTouchListener can read and reset it.
     */
    boolean longPressed = false;

    public TextInHolder(View itemView) {
        super(itemView);
    }

    @Override
    public < T extends ListItem> void setItem(int position, T item) {
        super.setItem(position, item);
        // Marks the text as incoming and reinstalls the touch listener on every bind, before the
        // text is set.
        textContent.setSend(false);
        setupTouchListener();
        textContent.setUrlText(message.getContent());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        textContent.setOnTouchListener(new TextTouchListener(this));
    }


    @Event(type = View.OnLongClickListener.class, value = 2131362494)
    private boolean onLongClickItem(View view){
        longPressed = true;
        EventSender.send(200029, getAdapterPosition(), view);
        return true;
    }

    /**
     * In edit mode, taps on the row or the content toggle selection; otherwise this handler
     * ignores them.
     */
    @Event({R.id.chat_in_root_view, 2131362494})
    private void onItemClick(View view){
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        }
    }



}
