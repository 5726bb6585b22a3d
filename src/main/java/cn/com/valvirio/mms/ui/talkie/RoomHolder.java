/*
 * Binds a talkie room row. It shows the room's display name, its formatted update time and an
 * online-over-total member count string, then loads the owner avatar with the owner phone. Row and
 * delete taps post event codes 300027 and 300028 with the adapter position. The row is always
 * draggable.
 */
package cn.com.valvirio.mms.ui.talkie;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.utils.DateUtils;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_talkie_room)
public class RoomHolder extends AdapterViewHolder {

    @ViewInject(R.id.img_avatar)
    private ImageView avatarView;
    @ViewInject(R.id.text_nickname)
    private TextView nicknameView;
    @ViewInject(R.id.text_time)
    private TextView timeView;
    @ViewInject(R.id.text_member_count)
    private TextView memberCountView;

    /**
     * Holds the room last bound. The click handlers here send the position instead, so this field
     * is only read by code outside this file.
     */
    protected TalkieRoomDto room;

    public RoomHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        room = (TalkieRoomDto) item;
        String ownerName = room.getShowRoomName();
        String timeString = DateUtils.formatChatTime(room.getUpdateTime());
        // The format string takes the online number first and the member count second. For
        // example, 3 and 10 fill the two placeholders in that order.
        String memberCount = MmsUtils.getString(R.string.text_member_count,room.getOnlineNumber(),room.getMemberCount());
        nicknameView.setText(ownerName);
        timeView.setText(timeString);
        memberCountView.setText(memberCount);
        ImageLoader.loadImage(room.getOwnerHead(),ImageLoader.SIZE_35,avatarView,String.valueOf(room.getOwnerPhone()));
    }

    @Event(value = R.id.row_content)
    private void onItemClick(View view) {
        EventSender.send(300027, getAdapterPosition());
    }

    @Event(value = R.id.tv_delete)
    private void onDeleteClick(View view) {
        EventSender.send(300028, getAdapterPosition());
    }
    @Override
    public boolean isDraggable() {
        // The row can always be dragged, with no edit state to check.
        return true;
    }
}
