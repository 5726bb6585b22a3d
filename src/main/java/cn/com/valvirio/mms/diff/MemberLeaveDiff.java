/*
 * Records leave messages for members who dropped out of a room's attendee list, without changing
 * the member rows themselves. Members match attendees by phone against pid. Inserts and changes
 * are empty, so only removals do any work. For each removed member a leave message is stored for
 * the room, unless that phone's last leave message is at most 1000 ms old. One event is sent after
 * each removed batch.
 */
package cn.com.valvirio.mms.diff;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AbstractDiffCallback;
import cn.com.valvirio.mms.database.dao.TalkieMsgDao;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomMsgDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class MemberLeaveDiff extends AbstractDiffCallback {

    private long roomId;

    private List<TalkieMemberDto> members;
    private List<VMessage.Attendee> attendees;

    public MemberLeaveDiff(long roomId, List<TalkieMemberDto> members, List<VMessage.Attendee> attendees) {
        this.roomId = roomId;
        this.members = members;
        this.attendees = attendees;
    }

    @Override
    protected boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        TalkieMemberDto oldD = members.get(oldItemPosition);
        VMessage.Attendee newD = attendees.get(newItemPosition);
        return oldD.getPhone() == newD.getPid();
    }

    @Override
    protected boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        TalkieMemberDto oldD = members.get(oldItemPosition);
        VMessage.Attendee newD = attendees.get(newItemPosition);
        // Only the in-room flag counts as content, so other attendee changes never reach
        // changeItem.
        return oldD.isInRoom() == newD.getInRoom();
    }

    /**
     * New attendees produce no message.
     */
    @Override
    protected void insertItems(int position, int count) {

    }

    @Override
    protected void removeItems(int position, int count) {
        TalkieMemberDto obj;
        TalkieRoomMsgDto lastMsg;
        // Remove positions index the member list, so this view covers exactly the departed
        // members.
        List<TalkieMemberDto> memberDtoList = members.subList(position, position + count);
        for (int i = 0; i < memberDtoList.size(); i++) {
            obj = memberDtoList.get(i);
            // The latest leave message for this phone in this room decides whether a new one is
            // written.
            lastMsg = TalkieMsgDao.findLastLeaveMsgByPhone(roomId, obj.getPhone());
            LogUtil.i("=== diff: onRemoved0 obj = " + obj.getPhone());
            if (lastMsg == null) {
                String msg = MmsUtils.getString(R.string.out_talk_room);
                // With no earlier leave message, the out-of-room text is saved for this room with
                // the member's phone and contact name.
                TalkieMsgDao.saveOrUpdate(new TalkieRoomMsgDto(roomId,
                        msg, obj.getPhone(), obj.getContactName(), 4));
            } else {
                long lastMsgTime = lastMsg.getMsgTime();
                // A previous leave message at most one second old is treated as a repeat and only
                // logged. For example, a message 800 ms old is skipped, and one 1500 ms old gets a
                // new message.
                if (System.currentTimeMillis() - lastMsgTime <= 1000) {
                    LogUtil.e("=== diff：异常退出重复");
                } else {
                    // This branch saves the same message as the no-history branch.
                    String msg = MmsUtils.getString(R.string.out_talk_room);
                    TalkieMsgDao.saveOrUpdate(new TalkieRoomMsgDto(roomId,
                            msg, obj.getPhone(), obj.getContactName(), 4));
                }
            }
        }
        // The event is sent once per removed batch, even when every member in it was skipped as a
        // repeat.
        EventSender.send(300056);
    }


    /**
     * areContentsTheSame reports in-room flips as changes, but they produce nothing here.
     */
    @Override
    protected void changeItem(int position, int count, Object payload) {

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
