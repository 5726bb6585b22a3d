/*
 * Binds an incoming card message row on top of CardInHolder. Each bind fills in the content
 * through the parent's bindContent and hides the checkbox. Outside select mode, taps on the text
 * go to InCardClickListener. A long press on the text posts event 610012 with the adapter position
 * and the view.
 */
package cn.com.valvirio.mms.message.holder;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.chat.holder2.CardInHolder;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_msg_in_card)
public class MsgInCardHolder extends CardInHolder {
    @ViewInject(R.id.checkbox)
    private CheckBox checkBox;
    @ViewInject(R.id.root_view)
    private RelativeLayout rootView;
    @ViewInject(R.id.text_content)
    private TextView textContent;

    public MsgInCardHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor c) {
        super.bindContent(c);
        checkBox.setVisibility(View.GONE);
        // The root listener is reset on each bind so that a recycled holder keeps no stale
        // handler.
        rootView.setOnClickListener(null);
        // In select mode the text has no click listener, so only the long press remains active on
        // it.
        if (cursor.isSelectMode()) {
            textContent.setOnClickListener(null);
        } else {
            textContent.setOnClickListener(new InCardClickListener(this));
        }
        showTime();
    }

    @Event(value = R.id.text_content, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View v) {
        EventSender.send(610012, getAdapterPosition(), v);
        // True marks the long press as handled, so no ordinary click follows it.
        return true;
    }
}
