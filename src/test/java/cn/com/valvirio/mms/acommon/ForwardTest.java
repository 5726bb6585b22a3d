package cn.com.valvirio.mms.acommon;

import android.database.Cursor;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.amessage.MmsSmsSendActivity;
import cn.com.valvirio.mms.service.LoadDataService;
import cn.com.valvirio.mms.service.SendVmsgService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * D4: forwarding a message of a conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Phone.server();
    }

    @Test
    public void aMessageForwardedToAPickedContactIsSentToThem() throws Exception {
        // D4: message menu "Forward", "Select contact", a tap on the contact, OK.
        ForwardActivity forward = forwardFromConversation();
        Screens.click(R.id.menu_select_contact);
        ContactsActivity picker = Screens.open(forward, ContactsActivity.class);
        AppHost.idleUntil(() -> picker.contacts != null, 5000);
        Screens.clickRow(picker.findViewById(R.id.recycler_view), 0, R.id.root_view);
        Screens.back(forward, picker);

        assertTrue(AppHost.describeScreen().contains(forward.getString(R.string.forward_confirm, "Dan Wu")));
        Screens.clickText(forward.getString(R.string.sure));

        assertEquals("[13800000020 2 see you at noon]", outgoing().toString());
        Phone.startedService(SendVmsgService.class);
        assertEquals(forward.getString(R.string.forward_end), Screens.lastToast());
        assertTrue(forward.isFinishing());
    }

    @Test
    public void inSelectModeTargetsComeFromSearchAndAnEmptyPickChangesNothing() throws Exception {
        // D4: "select more": OK stays off with nothing checked; an empty group pick returns
        // nothing; the search checks the contact it finds; OK forwards to every checked one.
        ForwardActivity forward = forwardFromConversation();
        TextView sure = forward.findViewById(R.id.btn_right);
        Screens.click(R.id.btn_right);
        assertFalse(sure.isEnabled());

        Screens.click(R.id.menu_select_group);
        SelectGroupActivity groups = Screens.open(forward, SelectGroupActivity.class);
        Screens.click(R.id.title_bar_setting_right_tv);
        assertFalse(groups.isFinishing());
        Screens.click(R.id.title_bar_setting_left_tv);
        Screens.back(forward, groups);
        assertFalse(sure.isEnabled());

        Screens.click(R.id.frame_text_search);
        ForwardSearchActivity search = Screens.open(forward, ForwardSearchActivity.class);
        ((EditText) search.findViewById(R.id.edit_search_bar)).setText("0002");
        RecyclerView found = search.findViewById(R.id.recycle_search);
        AppHost.idleUntil(() -> found.getAdapter().getItemCount() == 1, 5000);
        Screens.clickRow(found, 0, R.id.root_view);
        Screens.back(forward, search);
        assertEquals(forward.getString(R.string.sure_num, 1), sure.getText().toString());

        Screens.click(R.id.btn_right);
        Screens.clickText(forward.getString(R.string.sure));
        assertEquals("[13800000002 2 see you at noon]", outgoing().toString());
        assertTrue(forward.isFinishing());
    }

    /**
     * The phone has a message from 13800000002 and the contact Dan Wu; the app starts, the user
     * opens the conversation from the list and picks "Forward" in the message's menu.
     */
    private static ForwardActivity forwardFromConversation() throws Exception {
        Phone.install();
        Phone.received("13800000002", "see you at noon");
        Phone.contact("Dan Wu", "13800000020");
        MainActivity main = AppHost.launchMain().get();
        AppHost.allowRequestedPermissions(main);
        Phone.runStartedService(LoadDataService.class);
        RecyclerView threads = main.findViewById(R.id.recycler_msg);
        AppHost.idleUntil(() -> threads.getChildCount() > 1, 5000);
        // Row 0 is the notifications entry.
        Screens.clickRow(threads, 1, R.id.row_content);
        MmsSmsSendActivity compose = Screens.open(main, MmsSmsSendActivity.class);

        RecyclerView messages = compose.findViewById(R.id.recycler_msg);
        AppHost.idleUntil(() -> messages.getChildCount() > 0, 5000);
        messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_content).performLongClick();
        AppHost.idle();
        Screens.clickText(compose.getString(R.string.forward));
        ForwardActivity forward = Screens.open(compose, ForwardActivity.class);
        RecyclerView recent = forward.findViewById(R.id.recycle_recently);
        AppHost.idleUntil(() -> recent.getChildCount() > 0, 5000);
        return forward;
    }

    /**
     * The outgoing messages in the phone's SMS store: address, type and body.
     */
    private static List<String> outgoing() {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = AppHost.app().getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[]{Telephony.Sms.ADDRESS, Telephony.Sms.TYPE, Telephony.Sms.BODY},
                Telephony.Sms.TYPE + " != 1", null, null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getInt(1) + " " + cursor.getString(2));
            }
        }
        return rows;
    }
}
