/*
 * Tracks whether a chat message list is in edit mode and which messages are selected. The
 * selection lives in a list that is created on the first check, and membership tests and removal
 * match messages with ChatMsgDto.equals.
 */
package cn.com.valvirio.mms.entity;

import cn.com.valvirio.mms.database.dto.ChatMsgDto;

import java.util.ArrayList;

public class ChatMsgEditParams {

    private boolean isEditor;
    private ArrayList<ChatMsgDto> checkList;

    public boolean isEditor() {
        return isEditor;
    }

    public void setEditor(boolean isEditor) {
        this.isEditor = isEditor;
    }

    /**
     * Returns null until a message is first checked; after clearCheckedList it returns the same
     * list, now empty.
     */
    public ArrayList<ChatMsgDto> getCheckedList() {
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
     * Checking an equal message twice stores it twice, and one uncheck removes only one copy, so
     * the message still tests as checked.
     */
    public void setCheckStatus(ChatMsgDto msg, boolean isChecked) {
        if (isChecked) {
            if (checkList == null) checkList = new ArrayList<ChatMsgDto>();
            checkList.add(msg);
        } else if (checkList != null) {
            checkList.remove(msg);
        }
    }

    public boolean isCheckStatus(ChatMsgDto msg) {
        if (checkList != null ) {
            return checkList.indexOf(msg) >= 0;
        }
        return false;
    }
}
