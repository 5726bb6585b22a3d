/*
 * Turns notice actions into app events. Only intents with the VARGOM_NOTICE_RECEIVER action and a
 * room id above zero are handled. The notice id picks which event code is sent with the room id,
 * and ids not listed are ignored. The service stops itself after every command.
 */
package cn.com.valvirio.mms.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.valvirio.mms.utils.EventSender;

public class NoticeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "valvirio.action.VARGOM_NOTICE_RECEIVER".equals(intent.getAction())) {
            long roomId = intent.getLongExtra("room_id", 0L);
            if (roomId > 0) {
                int noticeId = intent.getIntExtra("notice_service_id", -1);
                // Ids 100 and 101 send the same event and differ only in the boolean passed with
                // it.
                switch (noticeId) {
                    case 100: {
                        EventSender.send(300032, roomId, false);
                        break;
                    }
                    case 101: {
                        EventSender.send(300032, roomId, true);
                        break;
                    }
                    case 102: {
                        EventSender.send(300034, roomId);
                        break;
                    }
                    case 103: {
                        EventSender.send(300035, roomId);
                        break;
                    }
                    case 104: {
                        EventSender.send(300036, roomId);
                        break;
                    }
                    case 105: {
                        EventSender.send(300038, roomId);
                        break;
                    }
                    case 106: {
                        EventSender.send(300039, roomId);
                        break;
                    }
                    case 107: {
                        EventSender.send(300046, roomId);
                        break;
                    }
                    // Case 108 sends the callRoom extra and the call extras instead of the room
                    // id, yet a positive room id is still needed to reach it.
                    case 108: {
                        long callMobile = intent.getLongExtra("callMobile", 0);
                        String callHeadId = intent.getStringExtra("callHeadId");
                        String callTipsMsg = intent.getStringExtra("callTipsMsg");
                        EventSender.send(300047, intent.getSerializableExtra("callRoom"), callMobile, callHeadId, callTipsMsg);
                        break;
                    }
                    case 109: {
                        EventSender.send(300048, roomId);
                        break;
                    }
                    case 111: {
                        boolean isRemove = intent.getBooleanExtra("isRemove", false);
                        EventSender.send(300058, roomId, isRemove);
                        break;
                    }
                }
            }
        }
        // stopSelf runs for ignored intents too, and START_NOT_STICKY keeps the system from
        // restarting the service with no intent.
        stopSelf();
        return START_NOT_STICKY;
    }
}
