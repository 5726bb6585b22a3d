/*
 * When the message dialog finishes, this opens the replace-phone login screen with the chosen
 * mobile and type "replace_mobile". It then posts event 500021 and closes the mobile list screen.
 */
package cn.com.valvirio.mms.auser;

import android.os.Bundle;

import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.utils.EventSender;

class ReplaceMobileDialogListener implements MessageDialog.MessageListener {

    final ValvirioMobileListActivity activity;

    ReplaceMobileDialogListener(ValvirioMobileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        Bundle params = new Bundle();
        // chooseMobile is read at finish time, so it must already hold the selection when the
        // dialog ends.
        params.putString("replace_mobile", activity.chooseMobile);
        params.putString("type", "replace_mobile");
        activity.toActivity(LoginRepPhoneActivity.class, params);
        EventSender.send(500021);
        activity.finish();
    }
}
