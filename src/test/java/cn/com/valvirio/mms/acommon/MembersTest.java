package cn.com.valvirio.mms.acommon;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.agroupchat.ChatManageActivity;
import cn.com.valvirio.mms.amessage.ContactDetailActivity;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.helper.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * D5: the members list of a group chat this phone's user owns, opened from the chat's info screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {
    private static StandInServer server;
    private static final String ME = "13800000101";
    private static final String ANN = "13800000102";
    private static final String BEN = "13800000103";
    private long roomId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Phone.server();
    }

    @After
    public void leaveTheApp() {
        Screens.closeAll();
    }

    @Before
    public void ownARoom() throws Exception {
        Phone.install();
        Phone.login(ME);
        Phone.otherPhone(server, ANN);
        Phone.otherPhone(server, BEN);
        roomId = Phone.createRoom(server, UserSession.getAppToken(), ME, "Team", ANN, BEN);
    }

    @Test
    public void membersAreSearchedShownInDetailAndRemoved() throws Exception {
        // D5: list, search, detail, remove.
        ChatManageActivity manage = Phone.openChatInfo(Screens.launchMain());
        Screens.click(R.id.rly_manage_member);
        MembersActivity members = Screens.open(manage, MembersActivity.class);
        RecyclerView rows = members.findViewById(R.id.recycle_all_member);
        AppHost.idleUntil(() -> rows.getAdapter().getItemCount() == 3, 5000);
        assertEquals(members.getString(R.string.all_member, 3), ((TextView) members.findViewById(R.id.text_title)).getText().toString());

        EditText search = members.findViewById(R.id.search_bar_et);
        assertEquals(members.getString(R.string.text_edit), ((TextView) members.findViewById(R.id.btn_right)).getText().toString());
        assertFalse(search.isFocusable());
        Screens.click(R.id.btn_right);
        assertTrue(search.isFocusableInTouchMode());
        search.setText("0103");
        AppHost.idleUntil(() -> rows.getAdapter().getItemCount() == 1, 5000);
        Screens.clickRow(rows, 0, R.id.row_content);
        Intent detail = Screens.started(members, ContactDetailActivity.class);
        assertEquals(BEN, detail.getStringExtra("phoneNum"));

        search.setText("0101");
        AppHost.idleUntil(() -> rows.getAdapter().getItemCount() == 1, 5000);
        assertFalse("my own row", swipeShowsDelete(rows));
        search.setText("0102");
        AppHost.idleUntil(() -> rows.getAdapter().getItemCount() == 1, 5000);
        assertTrue(swipeShowsDelete(rows));
        Screens.clickRow(rows, 0, R.id.btn_del);
        assertTrue(AppHost.describeScreen().contains(members.getString(R.string.del_member_one, ANN)));
        Screens.clickText(members.getString(R.string.sure));
        AppHost.idleUntil(members::isFinishing, 5000);
        assertTrue(members.isFinishing());
        assertEquals("[13800000101 host, 13800000103]", members().toString());
    }

    @Test
    public void adminRightsGoToTheMemberPicked() throws Exception {
        // D5: transfer owner; the list returns the room to the caller.
        ChatManageActivity manage = Phone.openChatInfo(Screens.launchMain());
        Screens.click(R.id.text_transfer_rights);
        MembersActivity members = Screens.open(manage, MembersActivity.class);
        RecyclerView rows = members.findViewById(R.id.recycle_all_member);
        AppHost.idleUntil(() -> rows.getAdapter().getItemCount() == 3, 5000);
        assertEquals(members.getString(R.string.transfer_management_rights), ((TextView) members.findViewById(R.id.text_title)).getText().toString());

        Screens.click(R.id.btn_right);
        ((EditText) members.findViewById(R.id.search_bar_et)).setText("0102");
        AppHost.idleUntil(() -> rows.getAdapter().getItemCount() == 1, 5000);
        Screens.clickRow(rows, 0, R.id.row_content);
        assertTrue(AppHost.describeScreen().contains(members.getString(R.string.transfer_des, ANN)));
        Screens.clickText(members.getString(R.string.sure));
        AppHost.idleUntil(members::isFinishing, 5000);

        assertTrue(members.isFinishing());
        assertEquals(roomId, shadowOf(members).getResultIntent().getLongExtra(MembersActivity.ROOM_ID_KEY, 0));
        assertEquals("[13800000101, 13800000102 host, 13800000103]", members().toString());

        // now a member: no row of the list offers Delete; the title bar's back arrow leaves it
        Screens.back(manage, members);
        AppHost.idleUntil(() -> !ChatRoomDao.getRoomById(roomId).isHost(), 5000);
        Screens.click(R.id.rly_manage_member);
        MembersActivity list = Screens.open(manage, MembersActivity.class);
        RecyclerView all = list.findViewById(R.id.recycle_all_member);
        AppHost.idleUntil(() -> all.getAdapter().getItemCount() == 3, 5000);
        assertFalse(swipeShowsDelete(all));
        Screens.click(R.id.btn_left);
        assertTrue(list.isFinishing());
    }

    /**
     * The user drags the first row to the left: whether its Delete then shows. A row that doesn't
     * slide takes the drag as a tap, so the next tap waits out xUtils' 300 ms.
     */
    private static boolean swipeShowsDelete(RecyclerView rows) throws InterruptedException {
        AppHost.idle();
        AppHost.swipeLeft(rows.getChildAt(0));
        Thread.sleep(310);
        return rows.getChildAt(0).findViewById(R.id.btn_del).getGlobalVisibleRect(new Rect());
    }

    private List<String> members() {
        return Phone.roomMembers(server, UserSession.getAppToken(), roomId);
    }
}
