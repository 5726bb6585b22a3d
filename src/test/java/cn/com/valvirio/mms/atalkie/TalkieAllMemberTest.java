package cn.com.valvirio.mms.atalkie;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.ContactsActivity;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * F5: from the room, "all members" lists the room's members with an invite entry that adds the
 * contacts picked, and the search narrows the list to the members that match.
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

        // The invite entry: the picked numbers sort before and after the members, and the room's
        // stored and listed members become the room server's.
        Phones.tap(Phones.row(list, 2).findViewById(R.id.root_view));
        ShadowActivity.IntentForResult pick;
        do {
            pick = shadowOf(all).getNextStartedActivityForResult();
        } while (pick.intent.getComponent() == null
                || !ContactsActivity.class.getName().equals(pick.intent.getComponent().getClassName()));
        ArrayList<ContactsDto> picked = new ArrayList<>();
        for (String mobile : new String[]{"13800000055", "13800000070"}) {
            ContactsDto contact = new ContactsDto();
            contact.setDisplayMobile(mobile);
            picked.add(contact);
        }
        shadowOf(all).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("key_contacts_result", picked));
        Phones.waitFor(() -> list.getAdapter().getItemCount() == 5, 8000);
        List<Long> stored = new ArrayList<>();
        for (TalkieMemberDto member : TalkieDao.findMembersByRoomId(roomId)) {
            stored.add(member.getPhone());
        }
        assertEquals(Arrays.asList(13800000055L, Long.parseLong(ME), Long.parseLong(FRIEND), 13800000070L), stored);
        assertEquals(5, list.getAdapter().getItemCount());

        ((EditText) all.findViewById(R.id.et_search)).setText(FRIEND.substring(5));
        Phones.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Long.parseLong(FRIEND), all.memberAdapter.getItem(0).getPhone());
    }
}
