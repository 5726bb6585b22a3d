/*
 * Binds a received file message. The name comes from the entity's normalized file name, and the
 * download button is shown only while the local file is missing or empty. While the row's status
 * is 32, the button shows a running loading animation and ignores clicks. The button's original
 * drawable is cached on first bind so later binds can restore it. Item taps, long presses and
 * download taps are sent as events with the adapter position, and in selection mode both kinds of
 * tap send 600007.
 */
package cn.com.valvirio.mms.chat.holder2;

import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 接收的文件消息
 */
@ContentView(R.layout.item_msg_in_file)
public class FileInHolder extends BaseReceiveHolder {

    @ViewInject(R.id.text_content)
    private TextView contentText;

    @ViewInject(R.id.img_btn_download)
    private ImageView downloadButton;

    /**
     * Holds the download button's drawable from before any loading animation; bindContent captures
     * it once.
     */
    private Drawable defaultDownloadDrawable;

    public FileInHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor cursor) {
        bindContent(cursor);
        showTime();
    }

    @Override
    protected void bindContent(Cursor cursor) {
        super.onBindCursor(cursor);

        MmsSmsEntity entity = this.cursor.getEntity();
        String content = this.cursor.getBody();
        boolean visible = false;

        if (entity != null) {
            visible = true;
            content = StringUtils.normalizeFileName(entity.getFileName());

            if (MediaFileUtils.isFileNonEmpty(entity.getFilePath())) {
                downloadButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
            }
        }

        contentText.setText(content);
        verifiedView.setVisibility(visible ? View.VISIBLE : View.GONE);

        // Captured only while null, and before the status branch can replace the image, so it
        // holds the layout's original drawable rather than the animation.
        if (defaultDownloadDrawable == null) {
            defaultDownloadDrawable = downloadButton.getDrawable();
        }

        if (this.cursor.getStatus() == 32) {
            downloadButton.setClickable(false);
            // A new AnimationDrawable is loaded and started each time this branch runs.
            AnimationDrawable drawable = (AnimationDrawable) x.app().getDrawable(R.drawable.anim_loading_ju);
            downloadButton.setImageDrawable(drawable);
            if (drawable != null) {
                drawable.start();
            }
        } else {
            downloadButton.setClickable(true);
            // Restoring the cached drawable replaces any loading animation left on a recycled
            // view.
            downloadButton.setImageDrawable(defaultDownloadDrawable);
        }
    }

    @Event(value = 2131362494, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View view) {
        EventSender.send(600006, getAdapterPosition(), view);
        return true;
    }

    @Event(value = 2131362494)
    private void onClickItem(View view) {
        if(cursor.isSelectMode()) {
            EventSender.send(600007, getAdapterPosition());
        }else{
            EventSender.send(600022, getAdapterPosition());
        }
    }

    @Event(value = R.id.img_btn_download)
    private void onClickDownload(View view) {
        if(cursor.isSelectMode()) {
            EventSender.send(600007, getAdapterPosition());
        }else{
            EventSender.send(600020, getAdapterPosition());
        }
    }

}
