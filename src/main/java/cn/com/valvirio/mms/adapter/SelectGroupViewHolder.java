/*
 * Binds one chat-room row in a group picker from a SelectGroupEntity, showing the room avatar,
 * name and a selection mark. The holder tag is a list of rooms already added. Any room in that
 * list gets the select_enabled mark and a disabled row, whatever the entity's own checked state. A
 * click posts the adapter position.
 */
package cn.com.valvirio.mms.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.entity.SelectGroupEntity;
import cn.com.valvirio.mms.utils.EventSender;

import com.android.ex.photo.util.ImageLoader;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_select_group)
public class SelectGroupViewHolder extends AdapterViewHolder {
    @ViewInject(R.id.rl_item_select_group)
    private RelativeLayout rowLayout;

    @ViewInject(R.id.img_select_group)
    private ImageView selectImage;
    @ViewInject(R.id.img_avatar)
    private ImageView avatar;
    @ViewInject(R.id.text_group_name)
    private TextView nameText;
    private ChatRoomDto chatRoom;

    public SelectGroupViewHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {

        SelectGroupEntity entity = (SelectGroupEntity) item;
        long id = entity.getChatRoom().getId();
        // The cast is unchecked; a null tag is treated as an empty list through len 0.
        ArrayList<ChatRoomDto> addChatRooms = (ArrayList<ChatRoomDto>) getTag();
        int len = addChatRooms == null ? 0 : addChatRooms.size();
        // The entity state sets the mark and re-enables the row first, which also clears a
        // disabled state left by a previous bind. The loop below must run after it, or the entity
        // state would overwrite the already-added mark.
        if (entity.isChecked()) {
            selectImage.setImageResource(R.drawable.select_normal);
            rowLayout.setEnabled(true);
        } else {
            selectImage.setImageResource(R.drawable.un_select_normal);
            rowLayout.setEnabled(true);
        }
        for (int i = 0; i < len; i++) {
            // Rooms are matched by id, not object identity; the loop does not stop at a match, and
            // a later match only repeats the same settings.
            if (addChatRooms.get(i).getId() == id) {
                selectImage.setImageResource(R.drawable.select_enabled);
                rowLayout.setEnabled(false);
            }
        }
        chatRoom = entity.getChatRoom();
        String name = chatRoom.getRoomName();
        String headUri = chatRoom.getRoomHead();
        String mobile = String.valueOf(chatRoom.getOwnerPhone());
        ImageLoader.loadImage(headUri, ImageLoader.SIZE_35, avatar, mobile);
        nameText.setText(name);
    }


    @Event(value = R.id.rl_add_chat_room, type = View.OnClickListener.class)
    private void onItemClick(View view) {
        EventSender.send(200045, getAdapterPosition());
    }
}
