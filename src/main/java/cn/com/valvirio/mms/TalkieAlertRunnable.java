/*
 * When run, starts TalkieAlertActivity from the application context, with the room, tip message,
 * mobile number and head id as extras, so it can be posted from code that holds no activity.
 */
package cn.com.valvirio.mms;

import android.content.Intent;

import cn.com.valvirio.mms.atalkie.TalkieAlertActivity;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;

import org.xutils.x;

/**
 * 弹出activity框
 */
class TalkieAlertRunnable implements Runnable {

    final PushEventHandler owner;
    final TalkieRoomDto room;
    final String tipMsg;
    final long mobile;
    final String headId;

    TalkieAlertRunnable(PushEventHandler owner, TalkieRoomDto room, String tipMsg, long mobile, String headId) {
        this.owner = owner;
        this.room = room;
        this.tipMsg = tipMsg;
        this.mobile = mobile;
        this.headId = headId;
    }

    @Override
    public void run() {
        Intent alertIntent = new Intent(x.app(), TalkieAlertActivity.class);
        alertIntent.putExtra("room", room);
        alertIntent.putExtra("tipMsg", tipMsg);
        alertIntent.putExtra("mobile", mobile);
        alertIntent.putExtra("headId", headId);
        // NEW_TASK is needed because the application context is not an activity. REORDER_TO_FRONT
        // brings an existing alert instance forward instead of stacking another, and
        // NO_USER_ACTION suppresses the user-leave-hint callback on the activity being paused.
        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        x.app().startActivity(alertIntent);
    }

}
