package cn.com.valvirio.mms.atalkie;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * F5: from the room, "all members" lists the room's members with an invite entry, and the search
 * narrows the list to the members that match.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkieAllMemberTest {
    private static final String ME = "13800000061";
    private static final String FRIEND = "13800000062";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppHost.startServer();
    }

    @Test
    public void allMembersAreListedAndSearched() throws Exception {
        // F5
        Phones.Other friend = Phones.Other.login(server, FRIEND);
        long roomId = friend.createRoomWith(ME);
        Phones.login(server, ME);
        Phones.awaitInvites(roomId);
        TalkieMainActivity main = Robolectric.buildActivity(TalkieMainActivity.class).setup().get();
        TalkieRoomActivity room = Phones.acceptFirstInvite(main);

        Phones.tap(room.findViewById(R.id.tv_lookall_member));
        TalkieAllMemberActivity all = Phones.open(TalkieAllMemberActivity.class);
        RecyclerView list = all.findViewById(R.id.rv_member_list);
        Phones.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 5000);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(all.getString(R.string.all_member, 2), ((TextView) all.titleBar.findViewById(R.id.text_title)).getText().toString());

        ((EditText) all.findViewById(R.id.et_search)).setText(FRIEND.substring(5));
        Phones.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Long.parseLong(FRIEND), all.memberAdapter.getItem(0).getPhone());
    }
}
