/*
 * On dialog finish, deletes the stored data for the room id given at construction, then asks the
 * main activity to refresh its room display.
 */
package cn.com.valvirio.mms.atalkie;

import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;

class RoomExitConfirmListener implements MessageDialog.MessageListener {
    final TalkieMainActivity activity;
    final long roomId;

    RoomExitConfirmListener(TalkieMainActivity activity, long roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }

    @Override
    public void onFinish() {
        TalkieRoomHelper.deleteRoomData(roomId);
        activity.notifyRoomData();
    }
}
