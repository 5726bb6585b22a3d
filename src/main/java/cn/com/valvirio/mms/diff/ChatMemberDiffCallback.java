/*
 * Tells DiffUtil how two lists of chat members line up, taking room id plus member phone as a
 * member's identity and a set of display fields as its content; both lists are only read.
 */
package cn.com.valvirio.mms.diff;

import android.support.v7.util.DiffUtil;

import cn.com.valvirio.mms.database.dto.ChatMemberDto;

import java.util.List;
import java.util.Objects;

public class ChatMemberDiffCallback extends DiffUtil.Callback {

    private List<ChatMemberDto> oldList;
    private List<ChatMemberDto> newList;

    public ChatMemberDiffCallback(List<ChatMemberDto> oldList, List<ChatMemberDto> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ChatMemberDto oldItem = oldList.get(oldItemPosition);
        ChatMemberDto newItem = newList.get(newItemPosition);
        // Both room id and phone must match, so the same phone in two rooms counts as two
        // different members.
        return oldItem.getRoomId() == newItem.getRoomId() && oldItem.getMemberPhone() == newItem.getMemberPhone();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ChatMemberDto oldItem = oldList.get(oldItemPosition);
        ChatMemberDto newItem = newList.get(newItemPosition);
        // DiffUtil calls this only for pairs already judged the same item, so room id is not
        // checked again here.
        return oldItem.getMemberPhone() == newItem.getMemberPhone()
                && Objects.equals(oldItem.getType(), newItem.getType())
                && Objects.equals(oldItem.getMemberName(), newItem.getMemberName())
                && Objects.equals(oldItem.getHeaderId(), newItem.getHeaderId())
                && Objects.equals(oldItem.isHost(), newItem.isHost());
    }

    @Override
    public int getOldListSize() {
        // A null list reports size 0, so DiffUtil never indexes into it.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }
}
