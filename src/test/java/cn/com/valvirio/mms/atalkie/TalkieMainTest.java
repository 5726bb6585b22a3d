package cn.com.valvirio.mms.atalkie;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.entity.VMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * F2: the room list shows the rooms the user was invited to; accepting an invite makes the user
 * a member and opens the room. Swipe delete drops an invite from the phone only, and leaves a
 * room the user belongs to at the room server after asking.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkieMainTest {
    private static final String ME = "13800000031";
    private static final String FRIEND = "13800000032";
    private static final String OTHER = "13800000033";
    private static final String DELETER = "13800000151";
    private static final String OWNER = "13800000152";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppHost.startServer();
    }

    @Test
    public void invitedRoomIsListedAcceptedAndOpened() throws Exception {
        // F2
        Phones.Other friend = Phones.Other.login(server, FRIEND);
        long roomId = friend.createRoomWith(ME);
        Phones.login(server, ME);
        Phones.awaitInvites(roomId);

        TalkieWelcomeActivity welcome = org.robolectric.Robolectric.buildActivity(TalkieWelcomeActivity.class,
                TalkieWelcomeActivity.createIntent(AppHost.app())).setup().get();
        Phones.waitFor(welcome::isFinishing, 5000);
        TalkieMainActivity main = Phones.open(TalkieMainActivity.class);
        RecyclerView list = main.findViewById(R.id.recycler_talkie_room);
        Phones.waitFor(() -> list.getAdapter().getItemCount() == 1, 8000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(TalkieDao.getRoom(roomId).isInviteRoom());
        assertEquals(FRIEND, ((TextView) Phones.row(list, 0).findViewById(R.id.text_nickname)).getText().toString());

        Phones.tap(Phones.row(list, 0).findViewById(R.id.btn_accept));
        Phones.waitFor(() -> Phones.started(TalkieRoomActivity.class), 8000);
        TalkieRoomDto accepted = TalkieDao.getRoom(roomId);
        assertFalse(accepted.isInviteRoom());
        assertEquals(2, accepted.getMemberCount());

        TalkieRoomActivity room = Phones.open(TalkieRoomActivity.class);
        assertEquals(roomId, room.roomInfo.getRoomId());
        Phones.waitFor(() -> friend.inRoom(roomId, ME), 8000);
        assertTrue(friend.inRoom(roomId, ME));

        // the friend invites another: no invite again for a member, who sees the renaming after it
        friend.room(MmsAction.INVITE, VMessage.Room.newBuilder().setOp(VMessage.Op.INVITE).setRoomId(roomId)
                .addAttendees(VMessage.Attendee.newBuilder().setPid(Long.parseLong(OTHER))));
        friend.room(MmsAction.SET_NAME, VMessage.Room.newBuilder().setOp(VMessage.Op.SET_NAME).setRoomId(roomId)
                .setRoomName("Walkers"));
        Phones.waitFor(() -> "Walkers".equals(TalkieDao.getRoom(roomId).getRoomName()), 8000);
        assertFalse(TalkieDao.getRoom(roomId).isInviteRoom());
    }

    @Test
    public void inviteIsDroppedLocallyAndRoomIsLeft() throws Exception {
        // F2
        Phones.Other friend = Phones.Other.login(server, OWNER);
        long joined = friend.createRoomWith(DELETER);
        long invite = friend.createRoomWith(DELETER);
        Phones.login(server, DELETER);
        Phones.awaitInvites(joined, invite);
        ActivityController<TalkieMainActivity> screen = Robolectric.buildActivity(TalkieMainActivity.class).setup();
        TalkieMainActivity main = screen.get();
        RecyclerView rooms = main.findViewById(R.id.recycler_talkie_room);
        Phones.waitFor(() -> rooms.getAdapter().getItemCount() == 2, 8000);
        Phones.tap(Phones.row(rooms, position(main, joined)).findViewById(R.id.btn_accept));
        Phones.waitFor(() -> !TalkieDao.getRoom(joined).isInviteRoom(), 5000);

        assertFalse("Delete shows before the row is swiped",
                shownRow(main, rooms, invite).findViewById(R.id.tv_delete).getGlobalVisibleRect(new Rect()));
        AppHost.swipeLeft(shownRow(main, rooms, invite));
        Phones.tap(shownRow(main, rooms, invite).findViewById(R.id.tv_delete));
        Phones.waitFor(() -> rooms.getAdapter().getItemCount() == 1, 5000);
        assertNull(TalkieDao.getRoom(invite));
        assertEquals(2, friend.get(invite).getAttendeesCount());

        AppHost.swipeLeft(shownRow(main, rooms, joined));
        Phones.tap(shownRow(main, rooms, joined).findViewById(R.id.tv_delete));
        Phones.clickId(R.id.btn_sure);
        Phones.waitFor(() -> rooms.getAdapter().getItemCount() == 0, 5000);
        assertNull(TalkieDao.getRoom(joined));
        assertEquals(1, friend.get(joined).getAttendeesCount());
        // the screen goes, with the open row its emptied, hidden list still holds
        screen.pause().stop().destroy();
    }

    /**
     * The room's row as the screen lays it out (Phones.row lays the list out wider than the screen).
     */
    private static View shownRow(TalkieMainActivity main, RecyclerView rooms, long roomId) {
        AppHost.idle();
        return rooms.findViewHolderForAdapterPosition(position(main, roomId)).itemView;
    }

    private static int position(TalkieMainActivity main, long roomId) {
        for (int i = 0; i < main.roomAdapter.getItemCount(); i++) {
            if (main.roomAdapter.getItem(i).getRoomId() == roomId) {
                return i;
            }
        }
        throw new AssertionError("room " + roomId + " is not listed");
    }
}
