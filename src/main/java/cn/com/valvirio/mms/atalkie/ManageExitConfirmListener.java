/*
 * Message-dialog listener that, when the dialog finishes, calls finishActivity on the manage
 * activity it was built with.
 */
package cn.com.valvirio.mms.atalkie;

import cn.com.valvirio.mms.dialog.MessageDialog;

class ManageExitConfirmListener implements MessageDialog.MessageListener {
    final TalkieManageActivity activity;

    ManageExitConfirmListener(TalkieManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.finishActivity();
    }
}
