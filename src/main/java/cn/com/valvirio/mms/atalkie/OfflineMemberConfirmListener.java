/*
 * On dialog finish, sends event code 300019 through EventSender and then closes the offline-member
 * activity, in that order.
 */
package cn.com.valvirio.mms.atalkie;

import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.utils.EventSender;

class OfflineMemberConfirmListener implements MessageDialog.MessageListener {
    final TalkieOfflineMemberActivity activity;

    OfflineMemberConfirmListener(TalkieOfflineMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        EventSender.send(300019);
        activity.finish();
    }
}
