/*
 * Loads the room's members in the order ChatMemberDao.findMemberSort returns and lets the activity
 * mark group boundaries on that list. In onSuccess it resets the selection and hands the list to
 * the adapter.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.database.dao.ChatMemberDao;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;

import java.util.List;

import org.xutils.common.task.AbsTask;

/**
 * 后台线程查询成员列表数据
 *
 */

class MemberSortTask extends AbsTask<List<ChatMemberDto>> {
    final AtMemberActivity activity;

    MemberSortTask(AtMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<ChatMemberDto> doBackground() throws Throwable {
        activity.members = ChatMemberDao.findMemberSort(activity.roomId);
        activity.markGroupBoundaries(activity.members);
        return activity.members;
    }

    @Override
    protected void onSuccess(List<ChatMemberDto> chatMembers) {
        activity.resetSelection();
        // Uses the activity's field rather than the callback argument; after doBackground both
        // refer to the same list.
        activity.adapter.setData(activity.members);
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
