/*
 * When run, opens TalkieRoomActivity from the application context, passing the room info plus two
 * flags read from AppConstants: is_mute from the syncing state and isFromLockPage from the login
 * state.
 */
package cn.com.valvirio.mms;

import android.content.Context;
import android.content.Intent;

import cn.com.valvirio.mms.atalkie.TalkieRoomActivity;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;

import org.xutils.x;

/**
 * 进入微对讲房间
 */

class TalkieRoomRunnable implements Runnable {

    final PushEventHandler owner;
    final TalkieRoomDto roomInfo;

    TalkieRoomRunnable(PushEventHandler owner, TalkieRoomDto roomInfo) {
        this.owner = owner;
        this.roomInfo = roomInfo;
    }

    @Override
    public void run() {
        Context context = x.app();
        Intent intent = new Intent(context, TalkieRoomActivity.class);
        intent.putExtra("roomInfo", roomInfo);
        intent.putExtra("is_mute", AppConstants.isSyncing());
        intent.putExtra("isFromLockPage", AppConstants.isLoggedIn());
        // The application context is not an activity, so starting an activity from it needs
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
