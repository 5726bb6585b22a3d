/*
 * Binds a sent file message on top of ChatMsgViewHolder. It shows a normalized file name and a
 * download button whose visibility depends on the status and on whether the local file exists.
 * Taps send 200043, the button sends 200044 with true, and in edit mode each tap handler sends the
 * 200030 selection toggle instead.
 */
package cn.com.valvirio.mms.chat.holder;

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

@ContentView(R.layout.item_msg_out_file)
public class FileOutHolder extends ChatMsgViewHolder {

    @ViewInject(R.id.text_content)
    private TextView fileNameView;
    @ViewInject(R.id.img_btn_download)
    private ImageView downloadButton;

    public FileOutHolder(View itemView) {
        super(itemView);
    }

    @Override
    public < T extends ListItem> void setItem(int position, T item) {
        super.setItem(position, item);
        String fileName = message.getFileName();
        // A null or empty name falls back to "Unknown file " before it is normalized.
        fileName = StringUtils.normalizeFileName(TextUtils.isEmpty(fileName) ? "Unknown file ": fileName);
        fileNameView.setText(fileName);

        // Status 11 hides the button and skips the file check. Any other status, 7 included, ends
        // with visibility from the file check, so status 7 with a missing file still shows the
        // button.
        int status = message.getStatus();
        if (status == 7 || status == 11) {
            downloadButton.setVisibility(View.GONE);
        }

        if (status != 11) {
            String filePath = message.getFilePath();
            int visibility = !MediaFileUtils.isFileNonEmpty(filePath) ? View.VISIBLE : View.GONE;
            downloadButton.setVisibility(visibility);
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
    private void onDownloadForwardFile(View view) {
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        } else {
            // Passes true here; the incoming holder sends 200044 with false.
            EventSender.send(200044, getAdapterPosition(), true);
        }
    }
}
