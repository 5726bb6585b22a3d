/*
 * Loads a room and its top members off the UI thread for the manage screen. doBackground writes
 * the room into activity.room, and onSuccess reads that same field to choose between finishing the
 * activity when the room is missing and passing the room and list to showRoomInfo.
 */
package cn.com.valvirio.mms.atalkie;

import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.helper.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.task.AbsTask;

class MemberListLoadTask extends AbsTask<List<TalkieMemberDto>> {
    final TalkieManageActivity activity;
    final long roomId;

    MemberListLoadTask(TalkieManageActivity activity, long roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }

    @Override
    protected List<TalkieMemberDto> doBackground() {
        activity.room = TalkieDao.getRoom(roomId);
        if (activity.room == null) {
            return null;
        }
        // Owners fetch at most 13 members and others 14, so with the extra entries appended both
        // lists stay within 15 items: 13+1+1 for an owner, 14+1 otherwise.
        boolean isOwner = UserSession.getMobile() == activity.room.getOwnerPhone();
        int limit;
        if (isOwner) {
            limit = 13;
        } else {
            limit = 14;
        }
        List<TalkieMemberDto> list = TalkieDao.findMembersTop(roomId, limit);
        // A null query result becomes an empty list so the type-1 entry can still be appended.
        if (list == null) {
            list = new ArrayList<>(2);
        }
        list.add(new TalkieMemberDto(1));
        // Only the owner gets the second extra entry, once the list has more than two items.
        if (isOwner && list.size() > 2) {
            list.add(new TalkieMemberDto(2));
        }
        return list;
    }

    @Override
    protected void onSuccess(List<TalkieMemberDto> talkieMembers) {
        if (activity.room == null) {
            activity.finish();
            return;
        }
        activity.showRoomInfo(activity.room, talkieMembers);
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
