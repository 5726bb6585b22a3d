package cn.com.valvirio.mms.atalkie;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.service.NoticeService;
import cn.com.valvirio.mms.service.ScreenService;
import cn.com.valvirio.mms.service.TalkieLockService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * F12: the talkie notice settings (TalkieMsgNoticeActivity, TalkieVoiceActivity) and lock-screen
 * talk (TalkieLockService).
 */
@RunWith(RobolectricTestRunner.class)
public class TalkieNoticeSettingsTest {
    private static final String ME = "13800000111";
    private static final String FRIEND = "13800000112";
    private static final String LOCKED = "13800000121";
    private static final String OWNER = "13800000122";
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
        friend.call(roomId, ME);
        Phones.waitFor(() -> TalkieDao.getCountUnread() > 0, 8000);
        assertEquals(1, TalkieDao.getCountUnread());
        assertFalse(Phones.started(TalkieAlertActivity.class));
    }

    @Test
    public void nextRoomFromTheNoticeAndSideKeyTalk() throws Exception {
        // F12
        Phones.Other friend = Phones.Other.login(server, OWNER);
        long first = friend.createRoomWith(LOCKED);
        long second = friend.createRoomWith(LOCKED);
        Phones.login(server, LOCKED);
        Phones.awaitInvites(first, second);
        Phones.runStartedService(ScreenService.class);
        TalkieMainActivity main = Robolectric.buildActivity(TalkieMainActivity.class).setup().get();
        RecyclerView rooms = main.findViewById(R.id.recycler_talkie_room);
        Phones.waitFor(() -> rooms.getAdapter().getItemCount() == 2, 8000);
        for (long id : new long[]{first, second}) {
            int position = main.roomAdapter.getItem(0).getRoomId() == id ? 0 : 1;
            Phones.tap(Phones.row(rooms, position).findViewById(R.id.btn_accept));
            Phones.waitFor(() -> !TalkieDao.getRoom(id).isInviteRoom(), 5000);
        }
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppHost.idle();

        Intent next = new Intent(AppHost.app(), NoticeService.class).setAction("valvirio.action.VARGOM_NOTICE_RECEIVER")
                .putExtra("room_id", first).putExtra("notice_service_id", 101);
        Robolectric.buildService(NoticeService.class, next).create().startCommand(0, 1);
        Phones.waitFor(() -> Phones.startedService(TalkieLockService.class), 5000);
        TalkieLockService lock = Phones.runStartedService(TalkieLockService.class);
        assertNotNull(lock);
        Phones.waitFor(() -> friend.inRoom(second, LOCKED), 5000);
        assertEquals(true, friend.inRoom(second, LOCKED));

        AppHost.app().sendBroadcast(new Intent("valvirio.intent.action.sidekey").putExtra("down", true));
        Phones.waitFor(() -> friend.get(second).getMicPid() == Long.parseLong(LOCKED), 5000);
        assertEquals(Long.parseLong(LOCKED), friend.get(second).getMicPid());
    }
}
