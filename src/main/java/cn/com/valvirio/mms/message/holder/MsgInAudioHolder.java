/*
 * Binds an incoming audio message row on top of AudioInHolder. Binding fills in the content and
 * hides the checkbox. Outside select mode it routes taps on the content area to
 * InAudioClickListener. A long press on the content posts event 610012 with the position and the
 * pressed view.
 */
package cn.com.valvirio.mms.message.holder;

import android.database.Cursor;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.chat.holder2.AudioInHolder;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_msg_in_audio)
public class MsgInAudioHolder extends AudioInHolder {
    @ViewInject(R.id.root_view)
    private RelativeLayout rootView;
    @ViewInject(R.id.layout_content)
    private RelativeLayout contentLayout;

    public MsgInAudioHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor c) {
        bindContent(c);
        // The checkbox is hidden on every bind, even in select mode.
        checkBox.setVisibility(View.GONE);
        // The root listener is cleared on each bind, so nothing set on an earlier bind of this
        // reused holder stays attached.
        rootView.setOnClickListener(null);
        // The select-mode flag comes from the holder's cursor field, not from the parameter c. In
        // select mode the content gets no listener, so a tap sends no event.
        if (cursor.isSelectMode()) {
            contentLayout.setOnClickListener(null);
        } else {
            contentLayout.setOnClickListener(new InAudioClickListener(this));
        }
        showTime();
    }

    @Event(value = R.id.layout_content, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View v) {
        EventSender.send(610012, getAdapterPosition(), v);
        // Returning true consumes the long press, so Android does not also deliver a click
        // afterwards.
        return true;
    }
}
