/*
 * Binds an incoming text message row on top of TextInHolder. Unlike the other incoming holders, it
 * never attaches a click listener: the text and the root are cleared on every bind, whatever the
 * mode. The only interaction is a long press on the text, which sets longPressed and posts 610012.
 */
package cn.com.valvirio.mms.message.holder;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.chat.holder2.TextInHolder;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_msg_in_text)
public class MsgInTextHolder extends TextInHolder {
    @ViewInject(R.id.checkbox)
    private CheckBox checkBox;
    @ViewInject(R.id.text_content)
    private TextView textContent;
    @ViewInject(R.id.root_view)
    private RelativeLayout rootView;

    public MsgInTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor c) {
        super.bindContent(c);
        checkBox.setVisibility(View.GONE);
        // Both listeners are set to null in every mode, so a tap on a text row sends no event.
        textContent.setOnClickListener(null);
        rootView.setOnClickListener(null);
        showTime();
    }

    @Event(value = R.id.text_content, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View v) {
        // The flag is set before the event is posted, so it is already true by the time any
        // listener reacts to 610012.
        longPressed = true;
        EventSender.send(610012, getAdapterPosition(), v);
        return true;
    }
}
