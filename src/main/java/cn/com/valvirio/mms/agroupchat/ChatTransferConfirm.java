/*
 * Confirm handler for the chat-list transfer option. Accepting builds a contact source for the
 * chosen room and opens MembersActivity from the fragment's activity with the value 2001. It then
 * cancels that room's notification. Cancelling does nothing.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.acommon.ContactSource;
import cn.com.valvirio.mms.acommon.MembersActivity;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.NotificationHelper;

class ChatTransferConfirm implements ConfirmDialog.ConfirmListener {
    final ChatListOptionsListener listener;

    ChatTransferConfirm(ChatListOptionsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSure() {
        long roomId = listener.dto.getId();
        ContactSource source = ContactSource.ofRoomId(roomId);
        MembersActivity.start(listener.fragment.getActivity(), 2001, source);
        NotificationHelper.cancelNotification(1, roomId);
    }

    @Override
    public void onCancel() {
    }
}
