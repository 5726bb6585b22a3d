package cn.com.valvirio.mms.atalkie;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.service.SafeTalkService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F3: from the room list the user creates a talkie room with a contact; the room is created and
 * the contact invited at the room server, the SIP account registers and the room's call connects,
 * and holding the talk button takes the microphone until it is let go.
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
        org.robolectric.shadows.ShadowLog.stream = System.out;
        org.xutils.x.Ext.setDebug(true);
        Phones.Other friend = Phones.Other.login(server, FRIEND);
        Phones.login(server, ME);
        TalkieMainActivity main = Robolectric.buildActivity(TalkieMainActivity.class).setup().get();

        main.findViewById(R.id.btn_add_ptt).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        ArrayList<ContactsDto> picked = new ArrayList<>();
        ContactsDto contact = new ContactsDto();
        contact.setDisplayMobile(FRIEND);
        picked.add(contact);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("key_contacts_result", picked));

        TalkieRoomActivity room = Phones.open(TalkieRoomActivity.class);
        Phones.waitFor(() -> room.roomInfo.getRoomId() > 0 && Phones.sipCommands().contains(3), 8000);
        long roomId = room.roomInfo.getRoomId();
        assertTrue(roomId > 0);
        VMessage.Room atServer = friend.room(MmsAction.GET_ROOM, VMessage.Room.newBuilder().setOp(VMessage.Op.GET)
                .setRoomId(roomId));
        assertEquals(VMessage.Result.SUCCESS, atServer.getResult());
        assertEquals(Long.parseLong(ME), atServer.getHost().getPid());

        SafeTalkService sip = Phones.runStartedService(SafeTalkService.class);
        assertNotNull(sip);
        Phones.waitFor(() -> Phones.sipCommands().contains(8), 5000);
        assertTrue(Phones.sipCommands().contains(8));

        View talk = room.findViewById(R.id.img_talkie);
        TextView tip = room.findViewById(R.id.text_talking_tip);
        String mine = room.getString(R.string.tip_talkie_owner, room.getString(R.string.text_me));
        press(talk, MotionEvent.ACTION_DOWN);
        Phones.waitFor(() -> mine.contentEquals(tip.getText()), 5000);
        assertEquals(mine, tip.getText().toString());
        assertEquals(Long.parseLong(ME), micHolder(friend, roomId));

        press(talk, MotionEvent.ACTION_UP);
        Phones.waitFor(() -> micHolder(friend, roomId) == 0, 5000);
        assertEquals(0, micHolder(friend, roomId));
        assertEquals(room.getString(R.string.tip_talkie_free), tip.getText().toString());
    }

    private static void press(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        AppHost.idle();
    }

    private static long micHolder(Phones.Other friend, long roomId) {
        try {
            return friend.room(MmsAction.GET_ROOM, VMessage.Room.newBuilder().setOp(VMessage.Op.GET)
                    .setRoomId(roomId)).getMicPid();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
