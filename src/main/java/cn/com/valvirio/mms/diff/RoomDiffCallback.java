/*
 * Lets DiffUtil compare two snapshots of stored talkie rooms so a room list can be updated by
 * differences. Rooms match by room id. A matched room is unchanged only when owner phone, update
 * time, member and online counts, show-phone flag, type, room name, owner name and owner head all
 * agree. Null lists count as empty.
 */
package cn.com.valvirio.mms.diff;

import android.support.v7.util.DiffUtil;

import cn.com.valvirio.mms.database.dto.TalkieRoomDto;

import java.util.List;
import java.util.Objects;

public class RoomDiffCallback extends DiffUtil.Callback {

    private List<TalkieRoomDto> oldRooms;

    private List<TalkieRoomDto> newRooms;

    public RoomDiffCallback(List<TalkieRoomDto> oldRooms, List<TalkieRoomDto> newRooms) {
        this.oldRooms = oldRooms;
        this.newRooms = newRooms;

    }


    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        TalkieRoomDto oldD = oldRooms.get(oldItemPosition);
        TalkieRoomDto newD = newRooms.get(newItemPosition);
        // Room id is the only key, so a room whose name or counts change is reported as changed
        // rather than removed and added.
        return oldD.getRoomId() == newD.getRoomId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        TalkieRoomDto oldD = oldRooms.get(oldItemPosition);
        TalkieRoomDto newD = newRooms.get(newItemPosition);

        // Numeric and boolean fields use ==, and text fields use Objects.equals, so two null names
        // are equal.
        return oldD.getOwnerPhone() == newD.getOwnerPhone()
                && oldD.getUpdateTime() == newD.getUpdateTime()
                && oldD.getMemberCount() == newD.getMemberCount()
                && oldD.getOnlineNumber() == newD.getOnlineNumber()
                && oldD.isShowPhone() == newD.isShowPhone()
                && oldD.getType() == newD.getType()
                && Objects.equals(oldD.getRoomName(), newD.getRoomName())
                && Objects.equals(oldD.getOwnerName(), newD.getOwnerName())
                && Objects.equals(oldD.getOwnerHead(), newD.getOwnerHead());
    }

    @Override
    public int getOldListSize() {
        // A null list reports size zero.
        return oldRooms == null ? 0 : oldRooms.size();
    }

    @Override
    public int getNewListSize() {
        return newRooms == null ? 0 : newRooms.size();
    }
}
