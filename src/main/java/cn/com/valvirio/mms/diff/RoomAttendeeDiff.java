/*
 * Keeps the stored talkie rooms in line with a VMessage room list, writing through TalkieDao.
 * Rooms match by room id. Contents are compared on host pid, update time, member and online
 * counts, the show-phone flag, room name, host name and host head image. New rooms are saved as
 * one batch and missing rooms are deleted as one batch. A changed room is either updated from the
 * new data or, when it has no host, dismissed after a toast.
 */
package cn.com.valvirio.mms.diff;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AbstractDiffCallback;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;
import cn.com.valvirio.mms.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RoomAttendeeDiff extends AbstractDiffCallback {
    private List<TalkieRoomDto> rooms;

    private List<VMessage.Room> newRooms;

    public RoomAttendeeDiff(List<TalkieRoomDto> rooms, List<VMessage.Room> newRooms) {
        this.rooms = rooms;
        this.newRooms = newRooms;
    }

    @Override
    protected boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        TalkieRoomDto oldD = rooms.get(oldItemPosition);
        VMessage.Room newD = newRooms.get(newItemPosition);
        return oldD.getRoomId() == newD.getRoomId();
    }

    @Override
    protected boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        TalkieRoomDto oldD = rooms.get(oldItemPosition);
        VMessage.Room newD = newRooms.get(newItemPosition);

        // Several comparisons read getHost(), so each new room needs a non-null host here.
        return oldD.getOwnerPhone() == newD.getHost().getPid()
                && oldD.getUpdateTime() == newD.getUtcTime()
                && oldD.getMemberCount() == newD.getAttendeeTotalNum()
                && oldD.getOnlineNumber() == newD.getInRoomNum()
                && oldD.isShowPhone() == newD.getShowPhone()
                && Objects.equals(oldD.getRoomName(), newD.getRoomName())
                && Objects.equals(oldD.getOwnerName(), newD.getHost().getName())
                && Objects.equals(oldD.getOwnerHead(), newD.getHost().getHeadportraitId());
    }

    @Override
    protected void insertItems(int position, int count) {
        VMessage.Room room;
        ArrayList<TalkieRoomDto> dtoList = new ArrayList<>(count);
        // Insert positions index the new room list. Every converted room is collected and then
        // saved in one call.
        for (int i = position; i < position + count; i++) {
            room = newRooms.get(i);
            dtoList.add(new TalkieRoomDto(room));
        }
        TalkieDao.save(dtoList);
    }

    @Override
    protected void removeItems(int position, int count) {
        // Remove positions index the stored room list, and the slice is deleted in one call.
        TalkieDao.delete(rooms.subList(position, position + count));
    }

    @Override
    protected void changeItem(int position, int count, Object obj) {
        TalkieRoomDto dto = rooms.get(position);

        // The payload is cast to int and used as the index into the new room list.
        VMessage.Room newRoom = newRooms.get((int) obj);
        // The branch depends on the host phone reported in the new room data.
        if (newRoom.getHost().getPid() > 0) {
            dto.setData(newRoom);
            TalkieDao.update(dto);
        } else {
            // 没有房主时按已解散处理
            showErrorDialog();
            // The room is dismissed by its id with 100001 as the second argument. The local row is
            // not updated in this branch.
            TalkieRoomHelper.dismissRoom(dto.getRoomId(),
                    100001);
        }


    }

    /**
     * Shows the room-not-exist string as a toast.
     */
    private void showErrorDialog() {
        ToastUtils.show(R.string.talkie_room_not_exist);
    }

    @Override
    public int getOldSize() {
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public int getNewSize() {
        return newRooms == null ? 0 : newRooms.size();
    }
}
