package cn.com.valvirio.mms.acommon;

import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.amessage.MmsSmsSendActivity;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.service.SendChatMsgService;
import cn.com.valvirio.mms.service.SendVmsgService;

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

/**
 * D4: forwarding a message of a conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Phone.server();
    }

    @After
    public void leaveTheApp() {
        Screens.closeAll();
    }

    @Before
    public void phone() {
        Phone.install();
    }

    @Test
    public void aMessageForwardedToAPickedContactIsSentToThem() throws Exception {
        // D4: message menu "Forward", "Select contact", a tap on the contact, OK.
        ForwardActivity forward = forwardFromConversation(false);
        Screens.click(R.id.menu_select_contact);
        ContactsActivity picker = Screens.open(forward, ContactsActivity.class);
        AppHost.idleUntil(() -> picker.contacts != null, 5000);
        Screens.clickRow(picker.findViewById(R.id.recycler_view), 0, R.id.root_view);
        Screens.back(forward, picker);

        assertTrue(AppHost.describeScreen().contains(forward.getString(R.string.forward_confirm, "Dan Wu")));
        Screens.clickText(forward.getString(R.string.sure));

        assertEquals("[13800000020 2 see you at noon]", Phone.outgoing(Telephony.Sms.BODY).toString());
        Phone.startedService(SendVmsgService.class);
        assertEquals(forward.getString(R.string.forward_end), Screens.lastToast());
        assertTrue(forward.isFinishing());
    }

    @Test
    public void inSelectModeAGroupAndASearchedContactAreForwardedTo() throws Exception {
        // D4: "select more": OK stays off with nothing checked; the group picker returns nothing
        // until a group is checked; the search checks the contact it finds; OK forwards to both.
        Phone.login("13800000001");
        Phone.otherPhone(server, "13800000003");
        long roomId = Phone.createRoom(server, UserSession.getAppToken(), "13800000001", "Team", "13800000003");
        ForwardActivity forward = forwardFromConversation(true);
        TextView sure = forward.findViewById(R.id.btn_right);
        Screens.click(R.id.btn_right);
        assertFalse(sure.isEnabled());

        Screens.click(R.id.menu_select_group);
        SelectGroupActivity groups = Screens.open(forward, SelectGroupActivity.class);
        RecyclerView rooms = groups.findViewById(R.id.rv_select_group);
        AppHost.idleUntil(() -> rooms.getAdapter().getItemCount() == 1, 5000);
        Screens.click(R.id.btn_right);
        assertFalse(groups.isFinishing());
        Screens.clickRow(rooms, 0, R.id.text_group_name);
        Screens.click(R.id.btn_right);
        Screens.back(forward, groups);
        assertEquals(forward.getString(R.string.sure_num, 1), sure.getText().toString());

        Screens.click(R.id.frame_text_search);
        ForwardSearchActivity search = Screens.open(forward, ForwardSearchActivity.class);
        ((EditText) search.findViewById(R.id.edit_search_bar)).setText("0002");
        RecyclerView found = search.findViewById(R.id.recycle_search);
        AppHost.idleUntil(() -> found.getAdapter().getItemCount() == 1, 5000);
        Screens.clickRow(found, 0, R.id.root_view);
        Screens.back(forward, search);
        assertEquals(forward.getString(R.string.sure_num, 2), sure.getText().toString());

        Screens.click(R.id.btn_right);
        Screens.clickText(forward.getString(R.string.sure));
        assertEquals("[13800000002 2 see you at noon]", Phone.outgoing(Telephony.Sms.BODY).toString());
        List<ChatMsgDto> inRoom = ChatMsgDao.findAllChatRoom(roomId);
        assertEquals("see you at noon", inRoom.get(inRoom.size() - 1).getContent());
        Phone.startedService(SendChatMsgService.class);
        assertTrue(forward.isFinishing());
    }

    @Test
    public void aSearchWhoseQueryIsClearedPicksTheTappedRow() throws Exception {
        // D4: after a query is typed and cleared the whole list shows, and the group tapped there
        // is the one forwarded to.
        Phone.login("13800000001");
        Phone.otherPhone(server, "13800000003");
        long roomId = Phone.createRoom(server, UserSession.getAppToken(), "13800000001", "Team", "13800000003");
        ForwardActivity forward = forwardFromConversation(true);
        Screens.click(R.id.btn_right);
        Screens.click(R.id.frame_text_search);
        ForwardSearchActivity search = Screens.open(forward, ForwardSearchActivity.class);
        EditText field = search.findViewById(R.id.edit_search_bar);
        RecyclerView found = search.findViewById(R.id.recycle_search);
        field.setText("0002");
        AppHost.idleUntil(() -> found.getAdapter().getItemCount() == 1, 5000);
        field.setText("");
        AppHost.idleUntil(() -> found.getAdapter().getItemCount() == 2, 5000);
        int team = search.forwardList.get(0).getChatRoom() != null ? 0 : 1;
        Screens.clickRow(found, team, R.id.root_view);
        Screens.back(forward, search);

        Screens.click(R.id.btn_right);
        Screens.clickText(forward.getString(R.string.sure));
        assertEquals("[]", Phone.outgoing(Telephony.Sms.BODY).toString());
        List<ChatMsgDto> inRoom = ChatMsgDao.findAllChatRoom(roomId);
        assertEquals("see you at noon", inRoom.get(inRoom.size() - 1).getContent());
    }

    /**
     * The phone has a message from 13800000002 and the contact Dan Wu; the app starts (the user
     * looks in the chat tab for the group first, if there is one), the user opens the
     * conversation from the list and picks "Forward" in the message's menu.
     */
    private static ForwardActivity forwardFromConversation(boolean group) throws Exception {
        Phone.received("13800000002", "see you at noon");
        Phone.contact("Dan Wu", "13800000020");
        MainActivity main = Phone.start();
        if (group) {
            Screens.click(R.id.text_tab_group);
            RecyclerView rooms = main.findViewById(R.id.group_chat_rv_delete);
            AppHost.idleUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 1, 5000);
            Screens.click(R.id.text_tab_sms);
        }
        MmsSmsSendActivity compose = Phone.openThread(main);

        RecyclerView messages = compose.findViewById(R.id.recycler_msg);
        AppHost.idleUntil(() -> messages.getChildCount() > 0, 5000);
        AppHost.longTouch(messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_content));
        AppHost.idle();
        Screens.clickText(compose.getString(R.string.forward));
        ForwardActivity forward = Screens.open(compose, ForwardActivity.class);
        RecyclerView recent = forward.findViewById(R.id.recycle_recently);
        AppHost.idleUntil(() -> recent.getChildCount() > 0, 5000);
        return forward;
    }
}
