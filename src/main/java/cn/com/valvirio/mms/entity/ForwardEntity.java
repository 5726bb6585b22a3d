/*
 * Represents one forwarding target, either a contact or a chat room as chosen by the type field,
 * together with list-item flags and the messages to forward. Each typed constructor sets type and
 * fills only the matching reference, leaving the other one null.
 */
package cn.com.valvirio.mms.entity;

import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.database.dto.ContactsDto;

import java.io.Serializable;
import java.util.ArrayList;

public class ForwardEntity extends ListItem implements Serializable {

    private int type;  //0 代表联系人 1代表群组
    private ContactsDto contact;
    private ChatRoomDto chatRoom;
    private boolean isFirst;
    private boolean isChecked;
    /** 要转发的消息 */
    public ArrayList<ChatMsgDto> forwardMsgList;

    public ArrayList<ChatMsgDto> getForwardMsgList() {
        return forwardMsgList;
    }

    public void setForwardMsgList(ArrayList<ChatMsgDto> forwardMsgList) {
        this.forwardMsgList = forwardMsgList;
    }

    /**
     * Leaves type at 0 with both contact and chatRoom null.
     */
    public ForwardEntity() {}

    public ForwardEntity(ContactsDto con) {
        type = 0;
        contact = con;
    }
    public ForwardEntity(ChatRoomDto chat) {
        type = 1;
        chatRoom = chat;
    }

    public ContactsDto getContact() {
        return contact;
    }

    public void setContact(ContactsDto contact) {
        this.contact = contact;
    }

    public ChatRoomDto getChatRoom() {
        return chatRoom;
    }

    public void setChatRoom(ChatRoomDto chatRoom) {
        this.chatRoom = chatRoom;
    }

    public int getType() {
        return type;
    }

    /**
     * Changing type does not touch contact or chatRoom, so the type can disagree with the
     * reference that is set.
     */
    public void setType(int type) {
        this.type = type;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public boolean isChecked() { return isChecked; }

    public void setChecked(boolean checked) { isChecked = checked; }

    /**
     * Type and isChecked are joined with no separator, for example
     * ForwardEntity{type=1isChecked=false. isFirst and forwardMsgList are not printed.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ForwardEntity{");
        sb.append("type=").append(type);
        sb.append("isChecked=").append(isChecked);
        sb.append("\n, contact=").append(contact == null ? null : contact.toString());
        sb.append("\n, chatRoom=").append(chatRoom != null ? chatRoom.toString() : null);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Fixed at 0 for every instance, whether it holds a contact or a chat room.
     */
    @Override
    public int getViewType() { return 0; }
}
