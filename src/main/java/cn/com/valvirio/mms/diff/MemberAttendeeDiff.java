/*
 * Brings the stored member rows of one talkie room in line with a VMessage attendee list through
 * TalkieDao. A member matches an attendee when its phone equals the attendee's pid. Matched pairs
 * are compared on host flag, in-room flag, name and head image id. New attendees are saved or
 * merged as members of roomId, and vanished members are deleted as one batch. A changed member
 * copies the attendee's data and is updated.
 */
package cn.com.valvirio.mms.diff;

import cn.com.valvirio.mms.core.AbstractDiffCallback;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.entity.VMessage;

import java.util.List;
import java.util.Objects;

public class MemberAttendeeDiff extends AbstractDiffCallback {

    private long roomId;
    private List<TalkieMemberDto> members;
    private List<VMessage.Attendee> attendees;

    public MemberAttendeeDiff(long roomId, List<TalkieMemberDto> members, List<VMessage.Attendee> attendees) {
        this.roomId = roomId;
        this.members = members;
        this.attendees = attendees;
    }


    @Override
    protected boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        TalkieMemberDto oldD = members.get(oldItemPosition);
        VMessage.Attendee newD = attendees.get(newItemPosition);
        // Phone is compared with pid using ==, so both are handled as numeric keys.
        return oldD.getPhone() == newD.getPid();
    }

    @Override
    protected boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        TalkieMemberDto oldD = members.get(oldItemPosition);
        VMessage.Attendee newD = attendees.get(newItemPosition);
        return oldD.isHost() == newD.getIsHost()
                && oldD.isInRoom() == newD.getInRoom()
                && Objects.equals(oldD.getNickname(), newD.getName())
                && Objects.equals(oldD.getHeadFileId(), newD.getHeadportraitId());
    }

    @Override
    protected void insertItems(int position, int count) {
        VMessage.Attendee attendee;
        // Insert positions index the attendee list. Each attendee becomes a member row tagged with
        // roomId and is saved or merged one at a time.
        for (int i = position; i < position + count; i++) {
            attendee = attendees.get(i);
            TalkieDao.saveOrMergeMember(new TalkieMemberDto(roomId, attendee));
        }
    }

    @Override
    protected void removeItems(int position, int count) {
        // Remove positions index the member list, and the whole slice is passed to
        // TalkieDao.delete at once.
        TalkieDao.delete(members.subList(position, position + count));
    }

    @Override
    protected void changeItem(int position, int count, Object payload) {
        TalkieMemberDto member = members.get(position);
        // The payload is cast to int and used as the attendee index, so it must carry the new
        // position.
        int index = (int) payload;
        member.setData(attendees.get(index));
        TalkieDao.update(member);
    }

    @Override
    public int getOldSize() {
        return members == null ? 0 : members.size();
    }

    @Override
    public int getNewSize() {
        return attendees == null ? 0 : attendees.size();
    }
}
