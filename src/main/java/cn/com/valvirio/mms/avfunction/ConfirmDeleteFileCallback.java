/*
 * Confirmation listener that holds an activity and a message entity. On confirm it passes the
 * entity's file path to ContactSync.importVCard; cancelling does nothing.
 */
package cn.com.valvirio.mms.avfunction;

import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.ContactSync;

/**
 * 确认导入名片
 */
class ConfirmDeleteFileCallback implements ConfirmDialog.ConfirmListener{

    final VFunctionActivity activity;
    final MmsSmsEntity entity;

    ConfirmDeleteFileCallback(VFunctionActivity activity, MmsSmsEntity entity){
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onSure() {
        //导入联系人
        ContactSync.importVCard(entity.getFilePath());
    }

    @Override
    public void onCancel() {

    }
}
