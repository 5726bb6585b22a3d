package cn.com.valvirio.mms.asetting;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.ToastUtils;

import org.xutils.x;

/**
 * Confirming deletes every group chat message on a background task, then sends 200021 so open
 * chat screens reload. Cancel does nothing.
 */
class ClearAllChatListener implements ConfirmDialog.ConfirmListener {
    final SettingActivity activity;

    ClearAllChatListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        x.task().run(() -> {
            ChatMsgDao.delete(ChatMsgDto.class);
            EventSender.send(200021);
            ToastUtils.show(R.string.clear_all_chat_msg_success);
        });
    }

    @Override
    public void onCancel() {

    }
}
