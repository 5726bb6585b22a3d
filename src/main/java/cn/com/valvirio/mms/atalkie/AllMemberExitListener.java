/*
 * Closes the all-member screen when its message dialog finishes, and then sends event 300019
 * through EventSender, in that order.
 */
package cn.com.valvirio.mms.atalkie;

import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.utils.EventSender;

class AllMemberExitListener implements MessageDialog.MessageListener {
    final TalkieAllMemberActivity activity;

    AllMemberExitListener(TalkieAllMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.finish();
        EventSender.send(300019);
    }
}
