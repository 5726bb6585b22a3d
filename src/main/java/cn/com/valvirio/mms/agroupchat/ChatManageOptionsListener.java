/*
 * Handles the option list on the chat management screen by opening a confirm dialog for the chosen
 * action. Position 0 confirms a transfer through ChatManageTransferConfirm. Position 1 confirms
 * dissolving the room through ChatManageDestroyConfirm. Other positions are ignored.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;

class ChatManageOptionsListener extends ListDialog.ItemClickListener {
    final ChatManageActivity activity;

    ChatManageOptionsListener(ChatManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogItemClick(BaseDialog baseDialog , int position) {
        // One variable serves both cases because only one branch runs, and each branch builds,
        // fills and shows its own dialog.
        ConfirmDialog confirmDialog;
        switch (position) {
            case 0:
                //转让
                confirmDialog = activity.buildDialog(ConfirmDialog.class);
                confirmDialog.setMessage(activity.getString(R.string.transfer_prompt));
                confirmDialog.setListener(new ChatManageTransferConfirm(this));
                confirmDialog.showDialog();
                break;
            case 1:
                //解散群聊
                confirmDialog = activity.buildDialog(ConfirmDialog.class);
                confirmDialog.setMessage(activity.getString(R.string.is_destroy_chat));
                confirmDialog.setListener(new ChatManageDestroyConfirm(this));
                confirmDialog.showDialog();
                break;
        }
    }
}
