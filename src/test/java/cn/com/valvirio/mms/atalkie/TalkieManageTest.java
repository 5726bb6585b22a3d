package cn.com.valvirio.mms.atalkie;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.ContactsActivity;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.entity.VMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * F7: the owner manages the room: renames it (TalkieEditNameActivity) and switches whether the
 * members' numbers show; the room server holds the new settings. The members stored and shown are
 * the room server's: the contact invited at the room's creation, and one invited from the screen
 * once it accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkieManageTest {
    private static final String ME = "13800000081";
    private static final String FRIEND = "13800000082";
    private static final String INVITED = "13800000083";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppHost.startServer();
    }

    @Test
    public void ownerRenamesRoomAndSwitchesNumberShowing() throws Exception {
        // F7
        Phones.Other friend = Phones.Other.login(server, FRIEND);
        Phones.Other invited = Phones.Other.login(server, INVITED);
        Phones.login(server, ME);
        TalkieMainActivity main = Robolectric.buildActivity(TalkieMainActivity.class).setup().get();
        TalkieRoomActivity room = Phones.createRoom(main, FRIEND);
        long roomId = room.roomInfo.getRoomId();
        Phones.waitFor(() -> stored(roomId).equals(members(friend.get(roomId))), 5000);
        assertEquals(members(friend.get(roomId)), stored(roomId));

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

        RecyclerView grid = manage.findViewById(R.id.rv_member_list);
        Phones.tap(Phones.row(grid, 2).findViewById(R.id.ll_item));
        ShadowActivity.IntentForResult pick;
        do {
            pick = shadowOf(manage).getNextStartedActivityForResult();
        } while (pick.intent.getComponent() == null
                || !ContactsActivity.class.getName().equals(pick.intent.getComponent().getClassName()));
        ContactsDto contact = new ContactsDto();
        contact.setDisplayMobile(INVITED);
        ArrayList<ContactsDto> picked = new ArrayList<>(Collections.singletonList(contact));
        shadowOf(manage).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("key_contacts_result", picked));
        Phones.waitFor(() -> friend.get(roomId).getAttendeesCount() == 3, 5000);
        invited.room(MmsAction.AGREE, VMessage.Room.newBuilder().setOp(VMessage.Op.AGREE).setRoomId(roomId));
        Phones.waitFor(() -> grid.getAdapter().getItemCount() == 3 + 2, 8000);
        assertEquals(members(friend.get(roomId)), stored(roomId));
        assertEquals(3 + 2, grid.getAdapter().getItemCount());
    }

    /** The phones of the room's members stored on this phone. */
    private static List<Long> stored(long roomId) {
        List<Long> phones = new ArrayList<>();
        for (TalkieMemberDto member : TalkieDao.findMembersByRoomId(roomId)) {
            phones.add(member.getPhone());
        }
        Collections.sort(phones);
        return phones;
    }

    /** The phones of the room's members at the room server. */
    private static List<Long> members(VMessage.Room room) {
        List<Long> phones = new ArrayList<>();
        for (VMessage.Attendee attendee : room.getAttendeesList()) {
            phones.add(attendee.getPid());
        }
        Collections.sort(phones);
        return phones;
    }
}
