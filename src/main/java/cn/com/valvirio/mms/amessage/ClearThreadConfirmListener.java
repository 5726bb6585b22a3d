/*
 * Confirm-dialog listener that, on confirmation, calls deleteSmsByThreadId for the activity's
 * current thread and then leaves select mode; cancelling does nothing.
 */
package cn.com.valvirio.mms.amessage;

import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.SmsDbHelper;

class ClearThreadConfirmListener implements ConfirmDialog.ConfirmListener {
    final MmsSmsSendActivity activity;

    ClearThreadConfirmListener(MmsSmsSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        // threadId is read when the user confirms, not when the listener is built.
        SmsDbHelper.deleteSmsByThreadId(activity.threadId);
        activity.exitSelectMode();
    }

    @Override
    public void onCancel() {
        //ignore
    }
}
