/*
 * Applies the difference between stored chat rooms and a fresh room list to the database through
 * ChatRoomDao. Rooms are matched by id and compared with equals. Inserted ranges of the new list
 * are saved as new ChatRoomDto objects, and removed ranges of the old list are deleted. A changed
 * room has the new values copied onto its stored object before the update, which depends on
 * getChangePayload handing over the new-list position.
 */
package cn.com.valvirio.mms.diff;

import android.support.annotation.Nullable;

import cn.com.valvirio.mms.core.AbstractDiffCallback;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomListUpdater extends AbstractDiffCallback {
    private List<ChatRoomDto> oldList;
    private List<ChatRoomDto> newList;

    public ChatRoomListUpdater(List<ChatRoomDto> oldList, List<ChatRoomDto> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The payload is the new-list position; changeItem casts it back to Integer to find the
        // replacement room.
        return newItemPosition;
    }

    @Override
    protected boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
    }

    @Override
    protected boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    protected void insertItems(int start, int count) {
        List<ChatRoomDto> chatRoomDtos = new ArrayList<>(count);
        for (int pos = start; pos < start + count; ++pos) {
            ChatRoomDto chatRoom = newList.get(pos);
            // Each room is saved as a new object built from the one in newList, so save never
            // receives newList's own instances.
            chatRoomDtos.add(new ChatRoomDto(chatRoom));
        }
        ChatRoomDao.save(chatRoomDtos);
    }

    @Override
    protected void removeItems(int start, int count) {
        ChatRoomDao.delete(oldList.subList(start, start + count));
    }

    @Override
    protected void changeItem(int start, int count, Object payload) {
        int pos = (Integer) payload;
        ChatRoomDto newRoom = newList.get(pos);
        // Updating the old object keeps its id and every field not copied below; for start 1 and
        // payload 4, oldList item 1 takes the eight values of newList item 4.
        ChatRoomDto oldRoom = oldList.get(start);
        oldRoom.setOwnerPhone(newRoom.getOwnerPhone());
        oldRoom.setRoomName(newRoom.getRoomName());
        oldRoom.setRoomHead(newRoom.getRoomHead());
        oldRoom.setUpdateTime(newRoom.getUpdateTime());
        oldRoom.setRoomMemberNum(newRoom.getRoomMemberNum());
        oldRoom.setTop(newRoom.isTop());
        oldRoom.setNoDisturb(newRoom.isNoDisturb());
        oldRoom.setShowPhone(newRoom.isShowPhone());
        ChatRoomDao.update(oldRoom);
    }

    @Override
    public int getOldSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewSize() {
        return newList == null ? 0 : newList.size();
    }

}
