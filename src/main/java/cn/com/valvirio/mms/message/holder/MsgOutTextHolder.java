/*
 * Binds an outgoing text message row on top of TextSendHolder, using its inherited contentText,
 * rootView and statusView. Each bind fills in the content, calls onSelectionChanged and clears the
 * status view's listener. The text and the root share one listener: a MenuClickListener in select
 * mode and null otherwise, so outside select mode a tap sends no event. A long press on the text
 * sets longPressed and posts 610012.
 */
package cn.com.valvirio.mms.message.holder;

import android.database.Cursor;
import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.chat.holder2.BaseSendHolder;
import cn.com.valvirio.mms.chat.holder2.TextSendHolder;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.item_msg_out_text)
public class MsgOutTextHolder extends TextSendHolder {

    public MsgOutTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor c) {
        super.bindContent(c);
        onSelectionChanged();
        statusView.setOnClickListener(null);
        // The listener starts as null so that the same two setter calls either attach or clear the
        // listener, depending on the mode.
        BaseSendHolder.MenuClickListener listener = null;
        if (cursor.isSelectMode()) {
            listener = new BaseSendHolder.MenuClickListener();
        }
        contentText.setOnClickListener(listener);
        rootView.setOnClickListener(listener);
        showTime();
    }

    @Event(value = R.id.text_content, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View v) {
        // Set before posting, so the flag is already true when the 610012 event is handled.
        longPressed = true;
        EventSender.send(610012, getAdapterPosition(), v);
        return true;
    }
}
