/*
 * Binds an incoming file message row on top of FileInHolder. It has two tap targets: the text
 * posts 610008 through InFileContentClickListener and the download button posts 610010 through
 * InFileDownloadClickListener. Both are attached outside select mode and both are cleared inside
 * it. A long press on the text posts 610012 with the position and the view.
 */
package cn.com.valvirio.mms.message.holder;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.chat.holder2.FileInHolder;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_msg_in_file)
public class MsgInFileHolder extends FileInHolder {
    @ViewInject(R.id.img_btn_download)
    private ImageView downloadButton;
    @ViewInject(R.id.text_content)
    private TextView textContent;

    public MsgInFileHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor c) {
        bindContent(c);
        // The checkbox is hidden and the root listener cleared on every bind, whatever the mode.
        checkBox.setVisibility(View.GONE);
        rootView.setOnClickListener(null);
        // Both listeners are switched together, so in select mode neither the text nor the
        // download button sends an event.
        if (cursor.isSelectMode()) {
            textContent.setOnClickListener(null);
            downloadButton.setOnClickListener(null);
        } else {
            textContent.setOnClickListener(new InFileContentClickListener(this));
            downloadButton.setOnClickListener(new InFileDownloadClickListener(this));
        }
        showTime();
    }

    @Event(value = R.id.text_content, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View v) {
        EventSender.send(610012, getAdapterPosition(), v);
        // Consuming the long press keeps the text's click listener from firing as well.
        return true;
    }
}
