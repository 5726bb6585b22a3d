package cn.com.valvirio.mms.atalkie;

import android.support.v7.widget.RecyclerView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.TalkieDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * F6: in a room, the room switcher lists the user's rooms; picking another one opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchTalkieRoomTest {
    private static final String ME = "13800000071";
    private static final String FRIEND = "13800000072";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppHost.startServer();
    }

    @Test
    public void anotherRoomIsPickedAndOpened() throws Exception {
        // F6
        Phones.Other friend = Phones.Other.login(server, FRIEND);
        long first = friend.createRoomWith(ME);
        long second = friend.createRoomWith(ME);
        Phones.login(server, ME);
        Phones.awaitInvites(first, second);
        TalkieMainActivity main = Robolectric.buildActivity(TalkieMainActivity.class).setup().get();
        RecyclerView rooms = main.findViewById(R.id.recycler_talkie_room);
        Phones.waitFor(() -> rooms.getAdapter().getItemCount() == 2, 8000);
        for (long id : new long[]{first, second}) {
            int position = main.roomAdapter.getItem(0).getRoomId() == id ? 0 : 1;
            Phones.tap(Phones.row(rooms, position).findViewById(R.id.btn_accept));
            Phones.waitFor(() -> !TalkieDao.getRoom(id).isInviteRoom(), 5000);
        }
        Phones.waitFor(() -> Phones.started(TalkieRoomActivity.class), 5000);
        TalkieRoomActivity room = Phones.open(TalkieRoomActivity.class);
        long current = room.roomInfo.getRoomId();

        Phones.tap(room.findViewById(R.id.img_btn_people));
        Phones.clickId(R.id.tv_add_scan);
        SwitchTalkieRoomActivity switcher = Phones.open(SwitchTalkieRoomActivity.class);
        RecyclerView list = switcher.findViewById(R.id.recycler_talkie_room);
        Phones.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000);
        assertEquals(2, list.getAdapter().getItemCount());
        int position = switcher.adapter.getItem(0).getRoomId() == current ? 1 : 0;
        long picked = switcher.adapter.getItem(position).getRoomId();

        Phones.tap(Phones.row(list, position).findViewById(R.id.frame_room));
        assertTrue(switcher.isFinishing());
        TalkieRoomActivity next = Phones.open(TalkieRoomActivity.class);
        assertEquals(picked, next.roomInfo.getRoomId());
        assertTrue(picked != current);
    }
}
