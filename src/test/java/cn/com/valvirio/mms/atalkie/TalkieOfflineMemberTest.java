package cn.com.valvirio.mms.atalkie;

import android.support.v7.widget.RecyclerView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * F4: in a room whose other member is not in it, the call button lists that member, picked; the
 * user unpicks and picks the member again and calls, and the screen closes once the room server has sent the call.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkieOfflineMemberTest {
    private static final String ME = "13800000051";
    private static final String FRIEND = "13800000052";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppHost.startServer();
    }

    @Test
    public void offlineMemberIsPickedAndCalled() throws Exception {
        // F4
        Phones.Other friend = Phones.Other.login(server, FRIEND);
        long roomId = friend.createRoomWith(ME);
        friend.leave(roomId);
        Phones.login(server, ME);
        Phones.awaitInvites(roomId);
        TalkieMainActivity main = Robolectric.buildActivity(TalkieMainActivity.class).setup().get();
        TalkieRoomActivity room = Phones.acceptFirstInvite(main);

        Phones.tap(room.findViewById(R.id.btn_call));
        TalkieOfflineMemberActivity offline = Phones.open(TalkieOfflineMemberActivity.class);
        RecyclerView list = offline.findViewById(R.id.offline_recycle);
        Phones.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Long.parseLong(FRIEND), offline.memberAdapter.getItem(0).getPhone());
        assertTrue(offline.memberAdapter.getItem(0).isSelect());

        Phones.tap(Phones.row(list, 0).findViewById(R.id.row_content));
        assertFalse(offline.findViewById(R.id.tv_talkie_call).isEnabled());
        Phones.tap(Phones.row(list, 0).findViewById(R.id.row_content));
        assertTrue(offline.findViewById(R.id.tv_talkie_call).isEnabled());
        Phones.tap(offline.findViewById(R.id.tv_talkie_call));
        Phones.waitFor(offline::isFinishing, 5000);
        assertTrue(offline.isFinishing());
    }
}
