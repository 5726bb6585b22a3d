/*
 * Checks in doBackground whether the mobile number from UserSession appears among the stored
 * members of the activity's room. It then acts on the answer according to its action code. For
 * 200019, a non-member sees a message dialog, and the screen closes once that dialog is confirmed.
 * For 200022, a non-member's screen closes at once. Members, other codes and errors change
 * nothing.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.ChatMemberDao;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.helper.UserSession;

import java.util.List;

import org.xutils.common.task.AbsTask;

/**
 * 在后台检查是否为群成员
 */
class MembershipCheckTask extends AbsTask<Boolean> {
    final ChatSendActivity activity;
    final int actionCode;

    MembershipCheckTask(ChatSendActivity activity, int actionCode) {
        this.activity = activity;
        this.actionCode = actionCode;
    }

    @Override
    protected Boolean doBackground() {
        List<ChatMemberDto> members = ChatMemberDao.findAllMemberByID(activity.getRoomId());
        boolean result = false;
        // A null member list leaves the result false, which is handled the same as not being a
        // member.
        if (members != null){
            long phone = UserSession.getMobile();
            for (ChatMemberDto item : members) {
                // Phones are compared as long values; the loop keeps going after a match, but the
                // result stays true once set.
                if (item.getMemberPhone() == phone) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    protected void onSuccess(Boolean result) {
        if (200019 == actionCode && !result) {
            //已被移出群聊时弹出提示, 确认后退出本界面
            MessageDialog messageDialog = activity.buildDialog(MessageDialog.class);
            messageDialog.setMessage(activity.getString(R.string.chat_tip_remove));
            messageDialog.setListener(() -> activity.finish());
            messageDialog.showDialog();
        } else if (200022 == actionCode && !result) {
            //已不是群成员时直接退出本界面
            activity.finish();
        }
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
