package cn.com.valvirio.mms.atalkie;

import android.view.View;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.UserSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * F12: from the room list's drawer the user turns off receiving calls (TalkieMsgNoticeActivity)
 * and the talkie sounds (TalkieVoiceActivity); a call pushed in afterwards opens no call screen
 * and is kept as an unread call record.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkieNoticeSettingsTest {
    private static final String ME = "13800000111";
    private static final String FRIEND = "13800000112";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppHost.startServer();
    }

    @Test
    public void callsTurnedOffAreOnlyRecorded() throws Exception {
        // F12
        Phones.Other friend = Phones.Other.login(server, FRIEND);
        Phones.login(server, ME);
        TalkieMainActivity main = Robolectric.buildActivity(TalkieMainActivity.class).setup().get();
        Phones.tap(main.findViewById(R.id.img_head));
        Phones.tap(main.findViewById(R.id.switch_tv));
        TalkieMsgNoticeActivity notices = Phones.open(TalkieMsgNoticeActivity.class);
        Phones.tap(notices.findViewById(R.id.item_receive_call).findViewById(R.id.img_switch));
        assertFalse(UserSession.isTalkieCall());

        Phones.tap(notices.findViewById(R.id.item_voice));
        TalkieVoiceActivity voice = Phones.open(TalkieVoiceActivity.class);
        Phones.tap(voice.findViewById(R.id.item_voice).findViewById(R.id.img_switch));
        assertFalse(UserSession.isTalkieVoice());
        assertEquals(View.GONE, voice.findViewById(R.id.item_call_voice).getVisibility());

        long roomId = friend.createRoomWith(ME);
        Phones.waitFor(() -> TalkieDao.getRoom(roomId) != null, 8000);
        friend.room(MmsAction.INVITE_IN_ROOM, VMessage.Room.newBuilder().setOp(VMessage.Op.INVITE_IN_ROOM)
                .setRoomId(roomId).addAttendees(VMessage.Attendee.newBuilder().setPid(Long.parseLong(ME))));
        Phones.waitFor(() -> TalkieDao.getCountUnread() > 0, 8000);
        assertEquals(1, TalkieDao.getCountUnread());
        assertFalse(Phones.started(TalkieAlertActivity.class));
    }
}
