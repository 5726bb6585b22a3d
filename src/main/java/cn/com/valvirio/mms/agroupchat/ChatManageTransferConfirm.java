/*
 * Confirm handler for the transfer option on the management screen. Accepting builds a contact
 * source from the current room's id and opens MembersActivity from the management activity with
 * the value 4001. Cancelling does nothing.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.acommon.ContactSource;
import cn.com.valvirio.mms.acommon.MembersActivity;
import cn.com.valvirio.mms.dialog.ConfirmDialog;

class ChatManageTransferConfirm implements ConfirmDialog.ConfirmListener {
    final ChatManageOptionsListener listener;

    ChatManageTransferConfirm(ChatManageOptionsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSure() {
        ContactSource source = ContactSource.ofRoomId(listener.activity.room.getId());
        MembersActivity.start(listener.activity, 4001, source);
    }

    @Override
    public void onCancel() {
    }
}
