/*
 * Message-dialog listener that, on finish, only sends event code 300019 through EventSender and
 * leaves the manage activity open.
 */
package cn.com.valvirio.mms.atalkie;

import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.utils.EventSender;

class ManageReportConfirmListener implements MessageDialog.MessageListener {
    final TalkieManageActivity activity;

    ManageReportConfirmListener(TalkieManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        EventSender.send(300019);
    }
}
