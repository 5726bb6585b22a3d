/*
 * Reacts to the room screen's add-option dialog by opening other screens with the current room id.
 */
package cn.com.valvirio.mms.atalkie;

import android.os.Bundle;

import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.dialog.AddSmsDialog;

class RoomAddSmsListener implements AddSmsDialog.SmsOptionListener {
    final TalkieRoomActivity activity;

    RoomAddSmsListener(TalkieRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScan() {
        // The flag is written to ConfigDao before the switch-room screen opens. That screen also
        // receives whether the room was opened from the lock screen.
        ConfigDao.putBoolean("isComeInAlbum", true);
        Bundle bundle = new Bundle(1);
        bundle.putLong("room_id", activity.roomInfo.getRoomId());
        bundle.putBoolean("isFromLockPage", activity.lockScreen);
        activity.toActivity(SwitchTalkieRoomActivity.class, bundle);
    }

    @Override
    public void onNewMessage() {
        Bundle bundle = new Bundle(1);
        bundle.putLong("room_id", activity.roomInfo.getRoomId());
        // Opens the manage screen for a result, which comes back under request code 1001.
        activity.toActivityForResult(TalkieManageActivity.class, bundle, 1001);
    }

    @Override
    public void onEdit() {
    }
}
