/*
 * Confirm-dialog callback for a file message. Confirming passes the message's stored file path to
 * ContactSync.importVCard, so the file is imported as contact cards; cancelling does nothing.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.ContactSync;

/**
 * description：文件操作确认
 */
class DeleteFileListener implements ConfirmDialog.ConfirmListener {

    final ChatSendActivity activity;
    final ChatMsgDto dto;

    DeleteFileListener(ChatSendActivity activity, ChatMsgDto dto) {
        this.activity = activity;
        this.dto = dto;
    }

    @Override
    public void onSure() {
        ContactSync.importVCard(dto.getFilePath());
    }

    @Override
    public void onCancel() {
    }
}
