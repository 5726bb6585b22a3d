/*
 * Refreshes the room screen's member list. In the background, it marks the signed-in user's member
 * record as in the room and saves it before reading the room's online members, which the activity
 * then sorts. On the main thread, the result replaces activity.memberList and is diffed against
 * the adapter's current data.
 */
package cn.com.valvirio.mms.atalkie;

import android.support.v7.util.DiffUtil;

import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.diff.MemberDiffCallback;
import cn.com.valvirio.mms.helper.UserSession;

import java.util.List;

import org.xutils.common.task.AbsTask;
import org.xutils.common.util.LogUtil;

class RoomMemberLoadTask extends AbsTask<List<TalkieMemberDto>> {
    final TalkieRoomActivity activity;
    final TalkieRoomDto dto;

    RoomMemberLoadTask(TalkieRoomActivity activity, TalkieRoomDto dto) {
        this.activity = activity;
        this.dto = dto;
    }

    @Override
    protected List<TalkieMemberDto> doBackground() {
        TalkieMemberDto member = TalkieDao.getMember(dto.getRoomId(), UserSession.getMobile());
        // If this user has no record in this room, nothing is written, and the online list is
        // still read.
        if (member != null) {
            member.setInRoom(true);
            TalkieDao.update(member);
        }
        List<TalkieMemberDto> dtoList = TalkieDao.findOnLineMembers(dto.getRoomId());
        return activity.sortMembers(dtoList);
    }

    @Override
    protected void onSuccess(List<TalkieMemberDto> dataList) {
        LogUtil.i("======dataList"+dataList.toString());
        activity.memberList = dataList;
        // The adapter's extra flag is set before the diff is applied, so rebound rows already use
        // the new speaking mode.
        activity.speakingMode = dto.showPhone();
        activity.memberAdapter.setExtra(activity.speakingMode);
        List<TalkieMemberDto> oldMemberList = activity.memberAdapter.getData();
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MemberDiffCallback(oldMemberList, activity.memberList));
        activity.memberAdapter.updateData(activity.memberList, diffResult);
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
