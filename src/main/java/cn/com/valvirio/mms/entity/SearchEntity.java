/*
 * Search-result row for a list: a boolean flag, a chat room object and three strings, each set
 * only through its setter and never derived from the others. Because the class is Serializable, it
 * can be written out only if the runtime object in chatRoomInfo is serializable too; otherwise
 * Java serialization throws NotSerializableException.
 */
package cn.com.valvirio.mms.entity;

import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;

import java.io.Serializable;

public class SearchEntity extends ListItem implements Serializable {

    private boolean isSearchRoom;

    private ChatRoomDto chatRoomInfo;

    private String memberName;

    private String searchResult;

    private String includeName;

    public boolean isSearchRoom() {
        return isSearchRoom;
    }

    public void setSearchRoom(boolean searchRoom) {
        isSearchRoom = searchRoom;
    }

    public ChatRoomDto getChatRoomInfo() {
        return chatRoomInfo;
    }

    public void setChatRoomInfo(ChatRoomDto chatRoomInfo) {
        this.chatRoomInfo = chatRoomInfo;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }


    public String getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(String searchResult) {
        this.searchResult = searchResult;
    }

    public String getIncludeName() {
        return includeName;
    }

    public void setIncludeName(String includeName) {
        this.includeName = includeName;
    }

    /**
     * Every instance returns 0, so view-type dispatch never tells two of these rows apart.
     */
    @Override
    public int getViewType() {
        return 0;
    }
}
