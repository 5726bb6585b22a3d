/*
 * Confirm-dialog callback bound to the main activity: choosing sure opens the notification
 * settings through NotificationHelper with that activity as context, and cancel has no effect.
 */
package cn.com.valvirio.mms;

import cn.com.valvirio.mms.dialog.ConfirmTitleDialog;
import cn.com.valvirio.mms.helper.NotificationHelper;

/**
 * 确认框回调
 */
class NotificationConfirmListener implements ConfirmTitleDialog.ConfirmTitleListener {

    final MainActivity activity;

    NotificationConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        NotificationHelper.openNotificationSettings(activity);
    }

    @Override
    public void onCancel() {

    }
}
