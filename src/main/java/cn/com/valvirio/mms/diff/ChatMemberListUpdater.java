/*
 * Reconciles the chat members stored for one room with a list of VMessage attendees, writing the
 * result through ChatMemberDao. Stored ChatMemberDto rows form the old list and Attendee messages
 * the new one, matched by member phone against attendee pid. Inserted ranges become new DTOs
 * tagged with the constructor's room id, removed ranges are deleted, and changed pairs are
 * refreshed in place and then updated.
 */
package cn.com.valvirio.mms.diff;

import cn.com.valvirio.mms.core.AbstractDiffCallback;
import cn.com.valvirio.mms.database.dao.ChatMemberDao;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.entity.VMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChatMemberListUpdater extends AbstractDiffCallback {

    private List<ChatMemberDto> chatMembers;
    private List<VMessage.Attendee> attendees;
    private long roomId;

    public ChatMemberListUpdater(long roomId, List<ChatMemberDto> chatMembers, List<VMessage.Attendee> attendees) {
        this.chatMembers = chatMembers;
        this.attendees = attendees;
        this.roomId = roomId;
    }

    @Override
    protected boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ChatMemberDto oldItem = chatMembers.get(oldItemPosition);
        VMessage.Attendee newItem = attendees.get(newItemPosition);
        return oldItem.getMemberPhone() == newItem.getPid();
    }

    @Override
    protected boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ChatMemberDto oldItem = chatMembers.get(oldItemPosition);
        VMessage.Attendee newItem = attendees.get(newItemPosition);
        // Only phone, name, head portrait id and host flag are compared. A change in any other
        // Attendee field does not trigger changeItem.
        return oldItem.getMemberPhone() == newItem.getPid()
                && Objects.equals(oldItem.getMemberName(), newItem.getName())
                && Objects.equals(oldItem.getHeaderId(), newItem.getHeadportraitId())
                && Objects.equals(oldItem.isHost(), newItem.getIsHost());
    }

    @Override
    protected void insertItems(int start, int count) {
        // Builds every DTO for the range before saving them in one call; for start 2 and count 3
        // it converts attendees 2, 3 and 4.
        List<ChatMemberDto> chatMembers = new ArrayList<>(count);
        for (int pos = start; pos < start + count; ++pos) {
            VMessage.Attendee newItem = attendees.get(pos);
            ChatMemberDto chatMemberDto = new ChatMemberDto(roomId, newItem);
            chatMembers.add(chatMemberDto);
        }
        ChatMemberDao.save(chatMembers);
    }

    @Override
    protected void removeItems(int start, int count) {
        // subList is a view over chatMembers from start up to, but not including, start + count.
        ChatMemberDao.delete(chatMembers.subList(start, start + count));
    }

    @Override
    protected void changeItem(int start, int count, Object payload) {
        ChatMemberDto oldItem = chatMembers.get(start);
        // The payload must be an Integer holding the new-list position of the matching attendee;
        // only the stored item at start is refreshed, and count is not read.
        int pos = (Integer) payload;
        VMessage.Attendee newItem = attendees.get(pos);
        oldItem.setData(newItem);
        ChatMemberDao.update(oldItem);
    }

    @Override
    public int getOldSize() {
        return chatMembers == null ? 0 : chatMembers.size();
    }

    @Override
    public int getNewSize() {
        return attendees == null ? 0 : attendees.size();
    }
}
