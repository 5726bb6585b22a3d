/*
 * Shows one TalkieRoomMsgDto as a list row, with its content and its time formatted by
 * DateUtils.formatChatTime.
 */
package cn.com.valvirio.mms.adapter;

import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.TalkieRoomMsgDto;
import cn.com.valvirio.mms.utils.DateUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_room_msg)
public class RoomMsgHolder extends AdapterViewHolder {

    @ViewInject(R.id.tv_content)
    private TextView contentView;

    @ViewInject(R.id.tv_msg_time)
    private TextView timeView;

    public RoomMsgHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        TalkieRoomMsgDto dto = (TalkieRoomMsgDto) item;
        contentView.setText(dto.getMsgContent());
        final long time = dto.getMsgTime();
        // Each bind overwrites both text views, so no text from a recycled row's previous message
        // survives.
        String timeStr = DateUtils.formatChatTime(time);
        timeView.setText(timeStr);
    }
}
