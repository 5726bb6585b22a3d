/*
 * Binds a talkie call-record row. It shows the title, content, formatted last time and owner
 * avatar, and turns the title blue for unread records. Row and delete taps post event codes 300025
 * and 300026 with the adapter position, and the row is always draggable.
 */
package cn.com.valvirio.mms.ui.talkie;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.TalkieCallRecordDto;
import cn.com.valvirio.mms.utils.DateUtils;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.widget.textview.AutoColorTextView;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_talkie_call_record)
public class CallRecordHolder extends AdapterViewHolder {

    @ViewInject(R.id.img_avatar)
    private ImageView avatarView;
    @ViewInject(R.id.text_name)
    private AutoColorTextView titleView;
    @ViewInject(R.id.text_content)
    private AutoColorTextView contentView;
    @ViewInject(R.id.text_time)
    private TextView timeView;

    public CallRecordHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        TalkieCallRecordDto callRecordDto = (TalkieCallRecordDto)item;

        titleView.setText(callRecordDto.getTitle());
        contentView.setText(callRecordDto.getContent());
        // The owner phone is passed as a string alongside the head reference, in the same way as
        // the other talkie holders.
        ImageLoader.loadImage(callRecordDto.getOwnerHead(), ImageLoader.SIZE_35, avatarView, String.valueOf(callRecordDto.getOwnerPhone()));
        String timeString = DateUtils.formatChatTime(callRecordDto.getLastTime());
        timeView.setText(timeString);
        // Here isRead true means black. The SMS holders test a numeric read field for the same
        // colouring.
        int nameColorRes = callRecordDto.isRead() ? R.color.text_black : R.color.blue;
        titleView.setTextColor(MmsUtils.getColor(nameColorRes));
    }

    @Event(value = R.id.row_content)
    private void onItemClick(View view) {
        // Only the position is sent, so handlers must read the record from the adapter's current
        // list.
        EventSender.send(300025, getAdapterPosition());
    }

    @Event(value = R.id.tv_delete)
    private void onDeleteClick(View view) {
        EventSender.send(300026, getAdapterPosition());
    }

    @Override
    public boolean isDraggable() {
        // Always draggable, with no edit mode to switch it off.
        return true;
    }
}
