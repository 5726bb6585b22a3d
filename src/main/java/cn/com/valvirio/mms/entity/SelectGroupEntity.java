/*
 * Pairs a chat room with a checked flag for a selectable list row. The flag defaults to false, and
 * toString prints both fields.
 */
package cn.com.valvirio.mms.entity;

import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;

public class SelectGroupEntity extends ListItem {

    private ChatRoomDto chatRoom;
    private boolean isChecked;

    public ChatRoomDto getChatRoom() {
        return chatRoom;
    }

    public void setChatRoom(ChatRoomDto chatRoom) {
        this.chatRoom = chatRoom;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public String toString() {
        return "SelectGroupEntity{" +
                "chatRoom=" + chatRoom +
                ", isChecked=" + isChecked +
                '}';
    }

    /**
     * Always 0, so every row of this kind shares one view type.
     */
    @Override
    public int getViewType() {
        return 0;
    }
}
