/*
 * Binds a received image. When the local file exists it is loaded with a fade; otherwise a default
 * picture is shown and a download is requested. Taps on the image send 200031, or toggle selection
 * in edit mode, and long presses are reported with the view.
 */
package cn.com.valvirio.mms.chat.holder;

import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.widget.ProgressImageView;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_msg_in_img)
public class ImageInHolder extends MsgHolder {

    @ViewInject(R.id.img_content)
    private ProgressImageView imageContent;

    public ImageInHolder(View itemView) {
        super(itemView);
    }

    @Override
    public < T extends ListItem> void setItem(int position, T item) {
        super.setItem(position, item);
        String imgPath = message.getFilePath();
        // A present, non-empty file is loaded straight from its path with the circle fade loader.
        if (MediaFileUtils.isFileNonEmpty(imgPath)) {
            ImageLoader.loadCircleImageFade(imgPath, imageContent);
            LogUtil.i("=======FileUtils.isFileExist(imgPath)");
        } else {
            // Shows the placeholder, then asks for the file. Since setItem runs on every bind, the
            // request is made again each time the row is bound while the file is still missing.
            imageContent.setImageResource(R.drawable.ic_msg_def_img);
            MsgFileHelper.downloadChatFile(message, false);
            LogUtil.i("=======FileUtils isNotExist");
        }
    }

    @Event(type = View.OnLongClickListener.class, value = R.id.img_content)
    private boolean onLongClickItem(View view){
        // Returning true consumes the long press, so no tap follows it.
        EventSender.send(200029, getAdapterPosition(), view);
        return true;
    }


    @Event(R.id.img_content)
    private void onItemClickContent(View view){
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        } else {
            EventSender.send(200031, getAdapterPosition());
        }
    }


    @Event(R.id.img_content)
    private void onItemContentClick(View view){
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        } else {
            EventSender.send(200031, getAdapterPosition());
        }
    }

    @Event(R.id.chat_in_root_view)
    private void onItemClick(View view){
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        }
    }

    @Override
    public void onBindData(Object data) {

    }
}
