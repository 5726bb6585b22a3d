/*
 * Handles the host-exit confirmation. Confirming dismisses the activity's room with code 300055
 * and closes the screen, while cancelling only closes it, so the screen closes on either choice.
 */
package cn.com.valvirio.mms.atalkie;

import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;

class HostExitListener implements ConfirmDialog.ConfirmListener {

    final TalkieHostExitActivity activity;

    HostExitListener(TalkieHostExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        TalkieRoomHelper.dismissRoom(activity.roomDto.getRoomId(), 300055);
        activity.finish();
    }

    @Override
    public void onCancel() {
        activity.finish();
    }
}
