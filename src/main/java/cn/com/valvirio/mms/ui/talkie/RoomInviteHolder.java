/*
 * Binds a row for a pending room invitation. The owner's name is resolved through TalkieRoomHelper
 * from the owner phone and the stored owner name, and the owner avatar is loaded. Accept posts the
 * room object under event code 300005. Row and delete taps reuse RoomHolder's codes 300027 and
 * 300028 with the position.
 */
package cn.com.valvirio.mms.ui.talkie;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;
import cn.com.valvirio.mms.utils.EventSender;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_talkie_room_invite)
public class RoomInviteHolder  extends AdapterViewHolder {

    @ViewInject(R.id.img_avatar)
    private ImageView avatarView;
    @ViewInject(R.id.text_nickname)
    private TextView nicknameView;

    protected TalkieRoomDto room;

    public RoomInviteHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        room = (TalkieRoomDto) item;
        // The phone string is built once and used both for the name lookup and as the avatar key.
        String phone = String.valueOf(room.getOwnerPhone());
        String ownerName = TalkieRoomHelper.getContactDisplayName(phone, room.getOwnerName());
        nicknameView.setText(ownerName);
        ImageLoader.loadImage(room.getOwnerHead(),ImageLoader.SIZE_35,avatarView,phone);
    }

    @Event(R.id.btn_accept)
    private void onBtnAcceptClick(View view){
        // Sends the whole room rather than the position, so the accept handler does not need the
        // adapter's list.
        EventSender.send(300005, room);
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
        return true;
    }
}
