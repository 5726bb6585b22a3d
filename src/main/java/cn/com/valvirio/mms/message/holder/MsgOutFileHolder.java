/*
 * Binds an outgoing file message row on top of FileSendHolder. Each bind fills in the content,
 * calls onSelectionChanged and clears the status icon's listener. In select mode the text and the
 * root share one MenuClickListener. Otherwise the text posts 610008 through OutFileClickListener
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
import cn.com.valvirio.mms.chat.holder2.FileSendHolder;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_msg_out_file)
public class MsgOutFileHolder extends FileSendHolder {
    @ViewInject(R.id.root_view)
    private RelativeLayout rootView;
    @ViewInject(R.id.text_content)
    private TextView textContent;
    @ViewInject(R.id.img_status)
    private ImageView statusImage;

    public MsgOutFileHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor c) {
        bindContent(c);
        onSelectionChanged();
        // The status icon is left without a click handler in both modes.
        statusImage.setOnClickListener(null);
        if (cursor.isSelectMode()) {
            // The same instance goes on both views, so a tap on either one ends up in the same
            // handler.
            BaseSendHolder.MenuClickListener selectListener = new BaseSendHolder.MenuClickListener();
            textContent.setOnClickListener(selectListener);
            rootView.setOnClickListener(selectListener);
        } else {
            textContent.setOnClickListener(new OutFileClickListener(this));
            // The root listener must be dropped outside select mode, or a menu listener from an
            // earlier bind would stay active.
            rootView.setOnClickListener(null);
        }
        showTime();
    }

    @Event(value = R.id.text_content, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View v) {
        EventSender.send(610012, getAdapterPosition(), v);
        // Returning true stops a click from following the long press.
        return true;
    }
}
