/*
 * Lets DiffUtil compare two snapshots of talkie member rows so a member list can be updated by
 * differences. A member is the same item only when both room id and phone match. A matched member
 * is unchanged only when host flag, in-room flag, into time, nickname and head file id all agree.
 */
package cn.com.valvirio.mms.diff;

import android.support.v7.util.DiffUtil;

import cn.com.valvirio.mms.database.dto.TalkieMemberDto;

import java.util.List;
import java.util.Objects;

public class MemberDiffCallback extends DiffUtil.Callback {

    private List<TalkieMemberDto> oldMembers;

    private List<TalkieMemberDto> newMembers;

    public MemberDiffCallback(List<TalkieMemberDto> oldMembers, List<TalkieMemberDto> newMembers) {
        this.oldMembers = oldMembers;
        this.newMembers = newMembers;
    }


    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        TalkieMemberDto oldD = oldMembers.get(oldItemPosition);
        TalkieMemberDto newD = newMembers.get(newItemPosition);
        // Room id is part of the key, so the same phone in two rooms counts as two items.
        return oldD.getRoomId() == newD.getRoomId()
                && oldD.getPhone() == newD.getPhone();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        TalkieMemberDto oldD = oldMembers.get(oldItemPosition);
        TalkieMemberDto newD = newMembers.get(newItemPosition);
        // Into time is compared as well, so re-entering a room counts as a content change.
        return oldD.isHost() == newD.isHost()
                && oldD.isInRoom() == newD.isInRoom()
                && oldD.getIntoTime() == newD.getIntoTime()
                && Objects.equals(oldD.getNickname(), newD.getNickname())
                && Objects.equals(oldD.getHeadFileId(), newD.getHeadFileId());
    }

    @Override
    public int getOldListSize() {
        // Null lists report size zero.
        return oldMembers == null ? 0 : oldMembers.size();
    }

    @Override
    public int getNewListSize() {
        return newMembers == null ? 0 : newMembers.size();
    }
}
