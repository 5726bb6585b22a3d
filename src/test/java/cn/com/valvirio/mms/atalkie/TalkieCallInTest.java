package cn.com.valvirio.mms.atalkie;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.service.ScreenService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F9: a member of a talkie room calls the user into it; the call arrives as a push and the
 * incoming call screen rings and shows the room and the caller; answering opens the room, over
 * the lock screen when the screen is off.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkieCallInTest {
    private static final String ME = "13800000021";
    private static final String FRIEND = "13800000022";
    private static final String LOCKED = "13800000161";
    private static final String LOCKED_CALLER = "13800000162";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppHost.startServer();
    }

    @Test
    public void callPushShowsTheAlertRingingAndAnsweringOpensTheRoom() throws Exception {
        // F9
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Phones.Other friend = Phones.Other.login(server, FRIEND);
        Phones.login(server, ME);
        long roomId = friend.createRoomWith(ME);
        Phones.waitFor(() -> TalkieDao.getRoom(roomId) != null, 8000);
        assertNotNull(TalkieDao.getRoom(roomId));

        friend.room(MmsAction.JOIN, VMessage.Room.newBuilder().setOp(VMessage.Op.JOIN).setRoomId(roomId));
        friend.call(roomId, ME);
        Phones.waitFor(() -> Phones.started(TalkieAlertActivity.class), 8000);

        TalkieAlertActivity alert = Phones.open(TalkieAlertActivity.class);
        assertEquals(TalkieDao.getRoom(roomId).getShowRoomName(),
                ((TextView) alert.findViewById(R.id.text_title)).getText().toString());
        assertTrue(((TextView) alert.findViewById(R.id.text_msg)).getText().toString().contains(FRIEND));
        // the voice settings are on: it rings (the invite sound) and vibrates
        assertTrue(players.stream().anyMatch(MediaPlayer::isPlaying));
        assertEquals(500L, shadowOf((Vibrator) AppHost.app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        Phones.tap(alert.findViewById(R.id.btn_sure));
        AppHost.idle();
        assertTrue(alert.isFinishing());
        assertFalse(players.stream().anyMatch(MediaPlayer::isPlaying));
        Intent room = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(TalkieRoomActivity.class.getName(), room.getComponent().getClassName());
    }

    @Test
    public void callAnsweredWhileLockedOpensTheRoomOverTheLockScreen() throws Exception {
        // F9
        Phones.Other friend = Phones.Other.login(server, LOCKED_CALLER);
        Phones.login(server, LOCKED);
        Phones.runStartedService(ScreenService.class);
        long roomId = friend.createRoomWith(LOCKED);
        Phones.waitFor(() -> TalkieDao.getRoom(roomId) != null, 8000);
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppHost.idle();

        friend.call(roomId, LOCKED);
        Phones.waitFor(() -> Phones.started(TalkieAlertActivity.class), 8000);
        TalkieAlertActivity alert = Phones.open(TalkieAlertActivity.class);
        Phones.tap(alert.findViewById(R.id.btn_sure));

        assertTrue(alert.isFinishing());
        TalkieRoomActivity room = Phones.open(TalkieRoomActivity.class);
        assertEquals(roomId, room.roomInfo.getRoomId());
        assertTrue(room.getIntent().getBooleanExtra("isFromLockPage", false));
    }
}
