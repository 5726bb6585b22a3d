package cn.com.valvirio.mms.atalkie;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.service.SafeTalkService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * F3: from the room list the user creates a talkie room with a contact; the room is created and
 * the contact invited at the room server, the SIP account registers and the room's call connects
 * (SafeTalkService over the pjsua2 stand-in), and holding the talk button takes the microphone
 * and opens the recording until it is let go.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkieRoomTest {
    private static final String ME = "13800000011";
    private static final String FRIEND = "13800000012";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppHost.startServer();
    }

    @Test
    public void createRoomConnectCallAndTalk() throws Exception {
        // F3
        Phones.Other friend = Phones.Other.login(server, FRIEND);
        Phones.login(server, ME);
        TalkieMainActivity main = Robolectric.buildActivity(TalkieMainActivity.class).setup().get();
        TalkieRoomActivity room = Phones.createRoom(main, FRIEND);
        long roomId = room.roomInfo.getRoomId();
        VMessage.Room atServer = friend.get(roomId);
        assertEquals(VMessage.Result.SUCCESS, atServer.getResult());
        assertEquals(Long.parseLong(ME), atServer.getHost().getPid());
        assertEquals(2, atServer.getAttendeesCount());
        View tips = room.findViewById(R.id.recycler_tips);
        String invited = FRIEND + " was invited to the talk room";
        Phones.waitFor(() -> AppHost.findText(tips, invited) != null, 5000);
        assertNotNull(AppHost.describeScreen(), AppHost.findText(tips, invited));
        Phones.waitFor(() -> Phones.startedService(SafeTalkService.class), 5000);

        SafeTalkService sip = Phones.runStartedService(SafeTalkService.class);
        assertNotNull(sip);
        Phones.waitFor(() -> Phones.sipCommands().contains(8), 5000);
        assertTrue(Phones.sipCommands().containsAll(Arrays.asList(3, 8)));

        View talk = room.findViewById(R.id.img_talkie);
        TextView tip = room.findViewById(R.id.text_talking_tip);
        String mine = room.getString(R.string.tip_talkie_owner, room.getString(R.string.text_me));
        Phones.press(talk, MotionEvent.ACTION_DOWN);
        Phones.waitFor(() -> mine.contentEquals(tip.getText()), 5000);
        assertEquals(mine, tip.getText().toString());
        assertEquals(Long.parseLong(ME), friend.get(roomId).getMicPid());
        assertEquals(6, lastSipCommand());

        Phones.press(talk, MotionEvent.ACTION_UP);
        Phones.waitFor(() -> friend.get(roomId).getMicPid() == 0, 5000);
        assertEquals(0, friend.get(roomId).getMicPid());
        assertEquals(room.getString(R.string.tip_talkie_free), tip.getText().toString());
        assertEquals(5, lastSipCommand());
    }

    private static int lastSipCommand() {
        List<Integer> commands = Phones.sipCommands();
        return commands.get(commands.size() - 1);
    }
}
