/*
 * Loads a room and its members off the main thread for the all-member screen, then hands them to
 * the activity and sets the screen title to the member count. doBackground stores the room on the
 * activity and sets isOwner, and onSuccess reads both afterwards. Outside the lock page it appends
 * one or two non-member entries, and onSuccess subtracts them again from the count.
 */
package cn.com.valvirio.mms.atalkie;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.helper.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.task.AbsTask;

class AllMemberLoadTask extends AbsTask<List<TalkieMemberDto>> {
    final TalkieAllMemberActivity activity;
    final long roomId;
    boolean isOwner;

    AllMemberLoadTask(TalkieAllMemberActivity activity, long roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }

    @Override
    protected List<TalkieMemberDto> doBackground() throws Throwable {
        activity.room = TalkieDao.getRoom(roomId);
        if (activity.room == null) {
            return null;
        }
        isOwner = UserSession.getMobile() == activity.room.getOwnerPhone();
        List<TalkieMemberDto> members = TalkieDao.findMembersTop(roomId);
        if (members == null) {
            members = new ArrayList<>(2);
        }
        if (!activity.isFromLockPage) {
            members.add(new TalkieMemberDto(1));
            // The size check runs after the first extra entry is added, so it counts that entry: 3
            // stored members become 4, and an owner then gets a second extra entry, giving 5.
            if (isOwner && members.size() > 2){
                members.add(new TalkieMemberDto(2));
            }
        }
        return members;
    }

    @Override
    protected void onSuccess(List<TalkieMemberDto> members) {
        if (activity.room == null) {
            activity.finish();
            return;
        }
        activity.members = members;
        activity.updateMemberList(activity.room, members);
        int show = members.size();

        // 减去追加的非成员条目
        if (!activity.isFromLockPage){
            // This mirrors the appending rule. For an owner, 5 entries give 5 - 2 = 3. An owner
            // with 1 stored member has 2 entries, fails the check and gets 2 - 1 = 1.
            if (isOwner && show >  2) {
                show -=2;
            }else {
                show--;
            }
        }
        String text = activity.getString(R.string.all_member, show);
        activity.titleBar.setTitleText(text);
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
