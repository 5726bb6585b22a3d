/*
 * Binds an outgoing card message row on top of CardSendHolder. Each bind fills in the content,
 * calls onSelectionChanged and clears the status icon's listener. In select mode the text and the
 * root share one MenuClickListener. Otherwise the text posts 610009 through OutCardClickListener,
 * and the root listener is removed. A long press on the text posts 610012 with the position and
 * the view.
 */
package cn.com.valvirio.mms.message.holder;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.chat.holder2.BaseSendHolder;
import cn.com.valvirio.mms.chat.holder2.CardSendHolder;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_msg_out_card)
public class MsgOutCardHolder extends CardSendHolder {
    @ViewInject(R.id.root_view)
    private RelativeLayout rootView;
    @ViewInject(R.id.text_content)
    private TextView textContent;
    @ViewInject(R.id.img_status)
    private ImageView statusImage;

    public MsgOutCardHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor c) {
        bindContent(c);
        // Called on every bind, before the listeners are wired.
        onSelectionChanged();
        statusImage.setOnClickListener(null);
        if (cursor.isSelectMode()) {
            // One listener instance covers both the text and the root, so either tap lands in the
            // same handler.
            BaseSendHolder.MenuClickListener selectListener = new BaseSendHolder.MenuClickListener();
            textContent.setOnClickListener(selectListener);
            rootView.setOnClickListener(selectListener);
        } else {
            textContent.setOnClickListener(new OutCardClickListener(this));
            // Clearing the root here undoes a select-mode listener left on this reused holder by
            // an earlier bind.
            rootView.setOnClickListener(null);
        }
        showTime();
    }

    @Event(value = R.id.text_content, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View v) {
        EventSender.send(610012, getAdapterPosition(), v);
        // True consumes the long press so the text's click listener does not fire too.
        return true;
    }
}
