/*
 * Reloads the current room's members in doBackground, builds the list the adapter should show, and
 * computes its diff against the adapter's present data. onSuccess then applies that diff. The
 * owner check made in the background also decides whether the transfer and mobile items and the
 * separator lines appear. Errors are ignored, leaving the previous list on screen.
 */
package cn.com.valvirio.mms.agroupchat;

import android.support.v7.util.DiffUtil;
import android.view.View;

import cn.com.valvirio.mms.database.dao.ChatMemberDao;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.diff.ChatMemberDiffCallback;

import java.util.List;

import org.xutils.common.task.AbsTask;

/**
 * 后台线程加载群成员数据, 处理加载数据后的显示
 *
 */

class ChatMemberDiffTask extends AbsTask<DiffUtil.DiffResult> {
    /**
     * Written in doBackground and read in onSuccess, so both steps use the same owner decision.
     */
    private boolean isOwner;
    final ChatManageActivity activity;

    ChatMemberDiffTask(ChatManageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected DiffUtil.DiffResult doBackground() {
        isOwner = activity.isRoomHost();
        activity.existingMembers = ChatMemberDao.findAllMemberByID(activity.room.getId());
        activity.members = activity.buildMemberList(activity.existingMembers, isOwner);
        // The adapter's current data is the old side of the diff; the new list is already stored
        // on the activity for onSuccess to apply.
        List<ChatMemberDto> oldDatas = activity.memberAdapter.getData();
        return DiffUtil.calculateDiff(new ChatMemberDiffCallback(oldDatas, activity.members));
    }

    @Override
    protected void onSuccess(DiffUtil.DiffResult diffResult) {
        activity.memberAdapter.updateData(activity.members, diffResult);

        // For a non-owner both items are removed from the layout (GONE), not just hidden.
        final int show = isOwner ? View.VISIBLE : View.GONE;
        activity.transferRightsItem.setVisibility(show);
        activity.openMobileItem.setVisibility(show);
        activity.chatNameItem.showLine(isOwner);
        activity.disturbItem.showLineVisibility(isOwner);
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
