/*
 * Binds a received file message. It shows a normalized file name and a download button whenever
 * the local file is missing or empty. While the message status is 10, that button instead carries
 * a started loading animation and cannot be clicked. The three tap handlers send 200043 for the
 * content and 200044 for the button, and in edit mode all of them send 200030 instead.
 */
package cn.com.valvirio.mms.chat.holder;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_msg_in_file)
public class FileInHolder extends MsgHolder {

    @ViewInject(R.id.text_content)
    private TextView fileNameView;
    @ViewInject(R.id.img_btn_download)
    private ImageView downloadButton;
    /**
     * Caches the button's original drawable on the first bind so it can be restored after the
     * loading animation replaced it. Holders are recycled, so without this cache a row reused
     * after a status-10 row would keep the animation.
     */
    private Drawable downloadIcon;

    public FileInHolder(View itemView) {
        super(itemView);
    }

    @Override
    public < T extends ListItem> void setItem(int position, T item) {
        super.setItem(position, item);

        String fileName = message.getFileName();
        // A null or empty name falls back to "Unknown file " before it is normalized.
        fileName = StringUtils.normalizeFileName(TextUtils.isEmpty(fileName) ? "Unknown file ": fileName);
        fileNameView.setText(fileName);

        String filePath = message.getFilePath();
        // The button shows when isFileNonEmpty is false, which means there is no file or a
        // zero-length file at the path.
        int visibility = MediaFileUtils.isFileNonEmpty(filePath) ? View.GONE : View.VISIBLE;
        downloadButton.setVisibility(visibility);

        if (downloadIcon == null) {
            downloadIcon = downloadButton.getDrawable();
        }
        // 10: 下载中
        if (message.getStatus() == 10) {
            // Not clickable while the status is 10, so taps on the button do nothing until a later
            // bind with another status.
            downloadButton.setClickable(false);
            // Each bind gets a fresh animation drawable from the application context, and the
            // drawable is started only if it is non-null.
            AnimationDrawable animationDrawable = (AnimationDrawable) x.app().getDrawable(R.drawable.anim_loading_ju);
            downloadButton.setImageDrawable(animationDrawable);
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        } else {
            downloadButton.setClickable(true);
            downloadButton.setImageDrawable(downloadIcon);
        }
    }

    @Event(2131362494)
    private void onItemClickContent(View view){
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        } else {
            EventSender.send(200043, getAdapterPosition());
        }
    }

    @Event(type = View.OnLongClickListener.class, value = 2131362494)
    private boolean onLongClickItem(View view){
        EventSender.send(200029, getAdapterPosition(), view);
        return true;
    }

    @Event(R.id.chat_in_root_view)
    private void onItemClick(View view){
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        }
    }



    @Event(R.id.img_btn_download)
    private void downLoadFile(View view) {
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        } else {
            // Passes false here; the outgoing holder sends the same event with true.
            EventSender.send(200044, getAdapterPosition(), false);
        }
    }
}
