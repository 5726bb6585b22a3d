/*
 * Binds an outgoing audio message row on top of AudioSendHolder. Each bind fills in the content,
 * calls onSelectionChanged and clears the status icon's listener. In select mode the audio area
 * and the root share one MenuClickListener. Otherwise the audio area posts 610004 through
 * OutAudioClickListener, and the root has no listener. A long press on the audio area posts
 * 610012.
 */
package cn.com.valvirio.mms.message.holder;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.chat.holder2.AudioSendHolder;
import cn.com.valvirio.mms.chat.holder2.BaseSendHolder;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_msg_out_audio)
public class MsgOutAudioHolder extends AudioSendHolder {
    @ViewInject(R.id.layout_audio)
    private LinearLayout audioLayout;
    @ViewInject(R.id.root_view)
    private RelativeLayout rootView;
    @ViewInject(R.id.img_status)
    private ImageView statusImage;

    public MsgOutAudioHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor c) {
        super.bindContent(c);
        // Runs on every bind, before the listeners are chosen, so the selection display matches
        // this row.
        onSelectionChanged();
        // The status icon gets no tap handling in either mode.
        statusImage.setOnClickListener(null);
        if (cursor.isSelectMode()) {
            // A single instance serves both views, so a tap on the audio area or on the rest of
            // the row goes through the same listener.
            BaseSendHolder.MenuClickListener selectListener = new BaseSendHolder.MenuClickListener();
            audioLayout.setOnClickListener(selectListener);
            rootView.setOnClickListener(selectListener);
        } else {
            audioLayout.setOnClickListener(new OutAudioClickListener(this));
            // The root is cleared explicitly here, because a previous select-mode bind may have
            // left the menu listener on it.
            rootView.setOnClickListener(null);
        }
        showTime();
    }

    @Event(value = R.id.layout_audio, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View v) {
        EventSender.send(610012, getAdapterPosition(), v);
        return true;
    }
}
