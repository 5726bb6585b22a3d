/*
 * Tracks edit mode and the chat rooms selected in a group list. The selection list is created on
 * the first check, and entries are matched with ChatRoomDto.equals.
 */
package cn.com.valvirio.mms.entity;

import cn.com.valvirio.mms.database.dto.ChatRoomDto;

import java.util.ArrayList;

public class GroupEditParams {

    private boolean isEditor;
    private ArrayList<ChatRoomDto> checkList;
    
    public boolean isEditor() {
        return isEditor;
    }

    public void setEditor(boolean isEditor) {
        this.isEditor = isEditor;
    }
    
    /**
     * Returns null until the first check.
     */
    public ArrayList<ChatRoomDto> getCheckedList() {
        if (checkList != null) {
            return checkList;
        }
        return null;
    }
    
    public void clearCheckedList() {
        if (checkList != null) {
            checkList.clear();
        }
    }
    
    /**
     * An equal room checked twice is stored twice, and one uncheck removes only one copy, so the
     * room still tests as checked.
     */
    public void setCheckStatus(ChatRoomDto chatRoomDto, boolean isChecked) {
        if (isChecked) {
            if (checkList == null) checkList = new ArrayList<>();
            checkList.add(chatRoomDto);
        } else if (checkList != null) {
            checkList.remove(chatRoomDto);
        }
    }

    public boolean isCheckStatus(ChatRoomDto contactsDto) {
        if (checkList != null ) {
            return checkList.indexOf(contactsDto) >= 0;
        }
        return false;
    }
}
