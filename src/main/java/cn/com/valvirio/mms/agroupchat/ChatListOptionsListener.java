/*
 * Handles the option list shown for one room in the chat list. Each choice opens a confirm dialog,
 * and that dialog's listener carries out the action. Position 0 leads to transferring the room and
 * position 1 to dissolving it. Any other position does nothing.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;

class ChatListOptionsListener extends ListDialog.ItemClickListener {
    final ChatListFragment fragment;
    /**
     * Room the options apply to; the confirm handlers read it back through this listener.
     */
    final ChatRoomDto dto;

    ChatListOptionsListener(ChatListFragment fragment, ChatRoomDto dto) {
        this.fragment = fragment;
        this.dto = dto;
    }

    @Override
    public void onDialogItemClick(BaseDialog baseDialog , int position) {
        switch (position) {
            case 0:
                //转让
                ConfirmDialog confirmDialog = fragment.createDialog(ConfirmDialog.class);
                confirmDialog.setMessage(fragment.getString(R.string.transfer_prompt));
                // The confirm handler receives this listener so it can reach both the fragment and
                // the room.
                confirmDialog.setListener(new ChatTransferConfirm(this));
                confirmDialog.showDialog();
                break;
            case 1:
                //解散群聊
                ConfirmDialog destroyDialog = fragment.createDialog(ConfirmDialog.class);
                destroyDialog.setMessage(fragment.getString(R.string.is_destroy_chat));
                destroyDialog.setListener(new ChatDestroyConfirm(this));
                destroyDialog.showDialog();
                break;
        }
    }
}
