/*
 * Lets DiffUtil compare two lists of chat rooms, matching rooms by id and treating a matched pair
 * as unchanged only when ChatRoomDto.equals holds; both lists are only read.
 */
package cn.com.valvirio.mms.diff;

import android.support.v7.util.DiffUtil;

import cn.com.valvirio.mms.database.dto.ChatRoomDto;

import java.util.List;

public class ChatRoomDiffCallback extends DiffUtil.Callback {

    private List<ChatRoomDto> oldList;
    private List<ChatRoomDto> newList;

    public ChatRoomDiffCallback(List<ChatRoomDto> oldList, List<ChatRoomDto> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so DiffUtil never calls get on it.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
