/*
 * Confirming the exit dialog sends event 500038 and finishes the replace-phone screen; cancelling
 * leaves the screen as it is.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.dialog.ConfirmTitleDialog;
import cn.com.valvirio.mms.utils.EventSender;

class RepPhoneExitListener implements ConfirmTitleDialog.ConfirmTitleListener {

    final LoginRepPhoneActivity activity;

    RepPhoneExitListener(LoginRepPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        EventSender.send(500038);
        activity.finish();
    }

    @Override
    public void onCancel() {

    }
}
