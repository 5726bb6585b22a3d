/*
 * Confirmation listener that transfers room ownership to the member identified by `content`. The
 * chat-room service is used when the source is select-enabled; otherwise the talkie helper is
 * used, which also passes the source's restricted flag.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.ChatRoomService;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;

class MemberRemoveConfirm implements ConfirmDialog.ConfirmListener {
    final MembersActivity activity;
    final String content;

    MemberRemoveConfirm(MembersActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onSure() {
        if (activity.source.isSelectEnable()) {
            ChatRoomService.transferOwner(activity.source.getRoomId(), content);
        } else {
            TalkieRoomHelper.transferOwner(activity.source.getRoomId(), content, activity.source.isRestricted());
        }
    }

    @Override
    public void onCancel() {

    }
}
