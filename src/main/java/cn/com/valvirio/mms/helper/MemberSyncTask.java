/*
 * Background task that refreshes members' in-room state from an online list. It loads every stored
 * member of the room and passes the list to TalkieRoomHelper.updateOnlineMembers. It then marks
 * each member in room only if their phone matches an attendee pid, saves all members in one call,
 * and posts event 300041 with the room.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.EventSender;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.task.AbsTask;

final class MemberSyncTask extends AbsTask<List<Object>> {

    final TalkieRoomDto room;
    /**
     * Raw list whose items are cast to VMessage.Attendee; it may be null.
     */
    final List attendees;

    MemberSyncTask(TalkieRoomDto room, List attendees) {
        this.room = room;
        this.attendees = attendees;
    }

    @Override
    protected List<Object> doBackground() throws Throwable {
        //收到同步在线数据时，更新离线的用户
        //获取所有用户
        List<TalkieMemberDto> talkieMemberDtos = TalkieDao.findMembersByRoomId(room.getRoomId());
        // Null lists count as empty, so a missing member list saves nothing and a null online list
        // marks everyone offline.
        int totalCount = talkieMemberDtos == null ? 0 : talkieMemberDtos.size();
        int onlineCount = attendees == null ? 0 : attendees.size();
        TalkieRoomHelper.updateOnlineMembers(room, attendees);
        List<TalkieMemberDto> memberDtos = new ArrayList();
        for (int i = 0; i < totalCount; i++) {
            TalkieMemberDto memberDto = talkieMemberDtos.get(i);
            // Each member is reset to offline first and set to online only on a match. For
            // example, with stored phones 1, 2 and 3 and online pids [2], only 2 ends up in the
            // room.
            memberDto.setInRoom(false);
            long mobile = memberDto.getPhone();
            // Checks every attendee for each member, so the work grows with members times
            // attendees.
            for (int j = 0; j < onlineCount; j++) {
                //在线则刷新在线状态
                if (mobile == ((VMessage.Attendee) attendees.get(j)).getPid()) {
                    memberDto.setInRoom(true);
                }
            }
            memberDtos.add(memberDto);
        }
        TalkieDao.saveOrUpdate(memberDtos);
        // Posted from the background thread after the save.
        EventSender.send(300041, room);
        // The result is unused, and onSuccess and onError do nothing.
        return null;
    }

    @Override
    protected void onSuccess(List<Object> result) {
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
