/*
 * Outgoing image row built on ChatMsgViewHolder: after the base binding, it loads the image into a
 * ProgressImageView. Taps on the image post 200030 in edit mode and 200031 otherwise. Taps on the
 * check area post 200030, but only in edit mode. A long press posts 200029 with the view and
 * consumes the event.
 */
package cn.com.valvirio.mms.chat.holder;

import android.text.TextUtils;
import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.widget.ProgressImageView;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.item_msg_out_img)
public class OutImageViewHolder extends ChatMsgViewHolder {
    @ViewInject(R.id.img_content)
    private ProgressImageView imageView;

    public OutImageViewHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        super.setItem(position, item);

        String filePath = message.getFilePath();

        // A non-empty local file path is loaded with a fade; otherwise the image is loaded from
        // the message's compressed image id.
        if (!TextUtils.isEmpty(filePath)) {
            ImageLoader.loadCircleImageFade(filePath, imageView);
        } else {
            ImageLoader.loadCircleImage(message.getCompressImgId(), imageView);
        }
    }

    @Event(value = R.id.img_content, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View view){
        EventSender.send(200029, getAdapterPosition(), view);
        return true;
    }

    @Event(value = R.id.img_content)
    private void onItemClickContent(View view) {
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        } else {
            EventSender.send(200031, getAdapterPosition());
        }
    }

    @Event(value = R.id.img_content)
    private void onItemContentClick(View view) {
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        } else {
            EventSender.send(200031, getAdapterPosition());
        }
    }

    /**
     * Outside edit mode, taps on the check area are ignored.
     */
    @Event(value = R.id.check_view)
    private void onItemClick(View view) {
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        }
    }



}
