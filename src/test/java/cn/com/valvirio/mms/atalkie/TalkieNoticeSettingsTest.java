package cn.com.valvirio.mms.atalkie;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.NoticeIdDto;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.service.NoticeService;
import cn.com.valvirio.mms.service.ScreenService;
import cn.com.valvirio.mms.service.TalkieLockService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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
    public void withVoiceOffACallIsSilentAndCallsTurnedOffAreOnlyRecorded() throws Exception {
        // F12
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Phones.Other friend = Phones.Other.login(server, FRIEND);
        Phones.login(server, ME);
        TalkieMainActivity main = Robolectric.buildActivity(TalkieMainActivity.class).setup().get();
        Phones.tap(main.findViewById(R.id.img_head));
        AppHost.pass(480);
        Phones.tap(main.findViewById(R.id.switch_tv));
        TalkieMsgNoticeActivity notices = Phones.open(TalkieMsgNoticeActivity.class);
        Phones.tap(notices.findViewById(R.id.item_voice));
        TalkieVoiceActivity voice = Phones.open(TalkieVoiceActivity.class);
        Phones.tap(voice.findViewById(R.id.item_voice).findViewById(R.id.img_switch));
        assertFalse(UserSession.isTalkieVoice());
        assertEquals(View.GONE, voice.findViewById(R.id.item_call_voice).getVisibility());

        long roomId = friend.createRoomWith(ME);
        Phones.waitFor(() -> TalkieDao.getRoom(roomId) != null, 8000);
        friend.call(roomId, ME);
        Phones.waitFor(() -> Phones.started(TalkieAlertActivity.class), 8000);
        TalkieAlertActivity alert = Phones.open(TalkieAlertActivity.class);
        assertFalse(players.stream().anyMatch(MediaPlayer::isPlaying));
        Phones.tap(alert.findViewById(R.id.btn_cancel));

        Phones.tap(notices.findViewById(R.id.item_receive_call).findViewById(R.id.img_switch));
        assertFalse(UserSession.isTalkieCall());
        int unread = TalkieDao.getCountUnread();
        friend.call(roomId, ME);
        Phones.waitFor(() -> TalkieDao.getCountUnread() > unread, 8000);
        assertEquals(unread + 1, TalkieDao.getCountUnread());
        assertFalse(Phones.started(TalkieAlertActivity.class));
    }

    @Test
    public void theScreenTurnedOffInARoomStartsLockTalkWithItsNotice() throws Exception {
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
        // a room's screen is open when the screen goes off
        ActivityController<TalkieRoomActivity> room = Phones.openController(TalkieRoomActivity.class);
        long current = room.get().roomInfo.getRoomId();
        long next = current == first ? second : first;
        Phones.waitFor(() -> friend.inRoom(current, LOCKED), 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf((PowerManager) AppHost.app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        room.pause().stop();

        Phones.waitFor(() -> Phones.startedService(TalkieLockService.class), 5000);
        assertNotNull(Phones.runStartedService(TalkieLockService.class));
        NotificationManager notices = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification lockNotice = shadowOf(notices).getNotification(NoticeIdDto.NOTICE_ID_TALKIE_ROOM);
        assertNotNull(lockNotice);
        // its ">" goes on to the next room
        lockNotice.actions[1].actionIntent.send();
        Phones.runStartedService(NoticeService.class);
        Phones.waitFor(() -> Phones.startedService(TalkieLockService.class), 5000);
        Phones.runStartedService(TalkieLockService.class);
        Phones.waitFor(() -> friend.inRoom(next, LOCKED), 5000);
        assertEquals(true, friend.inRoom(next, LOCKED));

        AppHost.app().sendBroadcast(new Intent("valvirio.intent.action.sidekey").putExtra("down", true));
        Phones.waitFor(() -> friend.get(next).getMicPid() == Long.parseLong(LOCKED), 5000);
        assertEquals(Long.parseLong(LOCKED), friend.get(next).getMicPid());
        // the side key let go frees the mic at the server
        AppHost.app().sendBroadcast(new Intent("valvirio.intent.action.sidekey").putExtra("down", false));
        Phones.waitFor(() -> friend.get(next).getMicPid() == 0, 5000);
        assertEquals(0, friend.get(next).getMicPid());

        // the notice's channel and buttons say what they are; a tap on it opens its room
        assertEquals(AppHost.app().getString(R.string.text_talkie), notices.getNotificationChannel("valvirio_talkie").getName());
        lockNotice = shadowOf(notices).getNotification(NoticeIdDto.NOTICE_ID_TALKIE_ROOM);
        assertEquals(AppHost.app().getString(R.string.talkie_leave_room), lockNotice.actions[2].title.toString());
        Phones.forgetStarted();
        lockNotice.contentIntent.send();
        Phones.runStartedService(NoticeService.class);
        Phones.waitFor(() -> Phones.started(TalkieRoomActivity.class), 5000);
        assertEquals(next, Phones.open(TalkieRoomActivity.class).roomInfo.getRoomId());
    }
}
