/*
 * Binds an outgoing image message row on top of ImageSendHolder. Each bind fills in the content,
 * calls onSelectionChanged and clears the status icon's listener. In select mode the
 * ProgressImageView and the root share one MenuClickListener. Otherwise the image posts 610007
 * through OutImgClickListener, and the root is left without a listener. A long press on the image
 * posts 610012 with the adapter position and the view.
 */
package cn.com.valvirio.mms.message.holder;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.chat.holder2.BaseSendHolder;
import cn.com.valvirio.mms.chat.holder2.ImageSendHolder;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.widget.ProgressImageView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_msg_out_img)
public class MsgOutImgHolder extends ImageSendHolder {
    @ViewInject(R.id.root_view)
    private RelativeLayout rootView;
    @ViewInject(R.id.img_content)
    private ProgressImageView imageContent;
    @ViewInject(R.id.img_status)
    private ImageView statusImage;

    public MsgOutImgHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor c) {
        super.bindContent(c);
        // This is called on every bind, ahead of the mode check.
        onSelectionChanged();
        statusImage.setOnClickListener(null);
        if (cursor.isSelectMode()) {
            // Sharing one listener means a tap on the picture and a tap on the surrounding row are
            // handled alike.
            BaseSendHolder.MenuClickListener selectListener = new BaseSendHolder.MenuClickListener();
            imageContent.setOnClickListener(selectListener);
            rootView.setOnClickListener(selectListener);
        } else {
            imageContent.setOnClickListener(new OutImgClickListener(this));
            // This reset matters because the holder is reused: a select-mode listener from an
            // earlier bind would otherwise stay on the root.
            rootView.setOnClickListener(null);
        }
        showTime();
    }

    @Event(value = R.id.img_content, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View v) {
        EventSender.send(610012, getAdapterPosition(), v);
        // Consuming the long press prevents the image's click listener from also firing.
        return true;
    }
}
