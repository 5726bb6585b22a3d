/*
 * On confirmation, passes the call-record class to TalkieDao.delete and then has the call-record
 * screen reload its data; cancelling does nothing.
 */
package cn.com.valvirio.mms.atalkie;

import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieCallRecordDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;

class CallRecordClearListener implements ConfirmDialog.ConfirmListener {
    final TalkieCallRecordActivity activity;

    CallRecordClearListener(TalkieCallRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        TalkieDao.delete(TalkieCallRecordDto.class);
        // The reload runs after the delete, so it reads the data as the delete left it.
        activity.notifyRoomData();
    }

    @Override
    public void onCancel() {
    }
}
