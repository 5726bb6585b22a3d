/*
 * Confirm-dialog listener that deletes the current thread's messages whose dates the message
 * cursor reports through getTimestamps, then leaves select mode.
 */
package cn.com.valvirio.mms.amessage;

import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.SmsDbHelper;

class MmsSmsDeleteConfirmListener implements ConfirmDialog.ConfirmListener {
    final MmsSmsSendActivity activity;

    MmsSmsDeleteConfirmListener(MmsSmsSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        // Timestamps are taken when the user confirms, so they reflect the cursor's state at that
        // moment.
        android.util.SparseLongArray time = activity.messageCursor.getTimestamps();
        SmsDbHelper.deleteSmsByDates(time, activity.threadId);
        activity.exitSelectMode();
    }

    @Override
    public void onCancel() {
        //ignore
    }
}
