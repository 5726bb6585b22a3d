package cn.com.valvirio.mms.atalkie;

import android.app.Activity;
import android.widget.EditText;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * F7: the owner manages the room: renames it (TalkieEditNameActivity) and switches whether the
 * members' numbers show; the room server holds the new settings.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkieManageTest {
    private static final String ME = "13800000081";
    private static final String FRIEND = "13800000082";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppHost.startServer();
    }

    @Test
    public void ownerRenamesRoomAndSwitchesNumberShowing() throws Exception {
        // F7
        Phones.Other friend = Phones.Other.login(server, FRIEND);
        Phones.login(server, ME);
        TalkieMainActivity main = Robolectric.buildActivity(TalkieMainActivity.class).setup().get();
        TalkieRoomActivity room = Phones.createRoom(main, FRIEND);
        long roomId = room.roomInfo.getRoomId();

        Phones.tap(room.findViewById(R.id.img_btn_people));
        Phones.clickId(R.id.tv_add_message);
        ShadowActivity.IntentForResult manageStart = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(1001, manageStart.requestCode);
        TalkieManageActivity manage = Robolectric.buildActivity(TalkieManageActivity.class, manageStart.intent)
                .setup().get();
        Phones.waitFor(() -> manage.room != null, 5000);

        Phones.tap(manage.findViewById(R.id.item_talkie_name));
        ShadowActivity.IntentForResult editStart = shadowOf(manage).getNextStartedActivityForResult();
        TalkieEditNameActivity edit = Robolectric.buildActivity(TalkieEditNameActivity.class, editStart.intent)
                .setup().get();
        ((EditText) edit.findViewById(R.id.edit_room_name)).setText("Hikers");
        Phones.tap(edit.findViewById(R.id.btn_right));
        Phones.waitFor(edit::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(manage).receiveResult(editStart.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Hikers", friend.get(roomId).getRoomName());

        boolean shown = friend.get(roomId).getShowPhone();
        Phones.tap(manage.findViewById(R.id.item_open_mobile).findViewById(R.id.img_switch));
        Phones.waitFor(() -> friend.get(roomId).getShowPhone() != shown, 5000);
        assertEquals(!shown, friend.get(roomId).getShowPhone());
    }
}
