package cn.com.valvirio.mms.acommon;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.agroupchat.ChatManageActivity;
import cn.com.valvirio.mms.asetting.BlacklistActivity;
import cn.com.valvirio.mms.database.dao.BlacklistDao;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.BlacklistDto;
import cn.com.valvirio.mms.helper.UserSession;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * D3: the contact picker, over the contacts the app has synced from the phone's address book.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Phone.server();
    }

    @After
    public void leaveTheApp() {
        Screens.closeAll();
    }

    @Test
    public void aVContactPickedInAChatIsInvitedToIt() throws Exception {
        // D3 from a chat's info screen: the V contacts source, members already in the room shown
        // but greyed and not to be picked again.
        Phone.install();
        Phone.login("13800000201");
        Phone.otherPhone(server, "13800000202");
        Phone.otherPhone(server, "13800000203");
        Phone.contact("Ann", "13800000202");
        Phone.contact("Cat", "13800000203");
        Phone.contact("Dee", "13800000204");
        long roomId = Phone.createRoom(server, UserSession.getAppToken(), "13800000201", "Team", "13800000202");
        MainActivity main = Phone.start();
        AppHost.idleUntil(() -> synced() == 3, 5000);
        ChatManageActivity manage = Phone.openChatInfo(main);
        RecyclerView tiles = manage.findViewById(R.id.rv_member_list);
        // Me, Ann, then the invite and remove tiles.
        AppHost.idleUntil(() -> tiles.getAdapter().getItemCount() == 4, 5000);
        Screens.clickRow(tiles, 2, R.id.root_view);

        ContactsActivity picker = Screens.open(manage, ContactsActivity.class);
        AppHost.idleUntil(() -> picker.contacts != null, 5000);
        RecyclerView rows = picker.findViewById(R.id.recycler_view);
        // Dee has no V account.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertFalse(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_view).isEnabled());
        Screens.clickRow(rows, 1, R.id.root_view);
        Screens.click(R.id.btn_right);
        Screens.back(manage, picker);

        String token = UserSession.getAppToken();
        AppHost.idleUntil(() -> Phone.roomMembers(server, token, roomId).size() == 3, 5000);
        assertEquals("[13800000201 host, 13800000202, 13800000203]", Phone.roomMembers(server, token, roomId).toString());
    }

    @Test
    public void contactsPickedForTheBlacklistAreAddedToIt() throws Exception {
        // D3: blacklist, "add from contacts", two contacts checked, OK.
        BlacklistActivity blacklist = blacklistWithContacts("Alice Wong", "Bob Li", "Carol Zhang");
        ContactsActivity picker = openPicker(blacklist);
        RecyclerView rows = picker.findViewById(R.id.recycler_view);
        assertEquals(3, rows.getAdapter().getItemCount());

        Screens.clickRow(rows, 0, R.id.root_view);
        Screens.clickRow(rows, 2, R.id.root_view);
        assertEquals(picker.getString(R.string.sure_num, 2), text(picker, R.id.btn_right));
        Screens.click(R.id.btn_right);
        Screens.back(blacklist, picker);

        AppHost.idleUntil(() -> blacklisted().size() == 2, 5000);
        assertEquals("[13800000010 Alice Wong, 13800000012 Carol Zhang]", blacklisted().toString());
        AppHost.idleUntil(() -> ((RecyclerView) blacklist.findViewById(R.id.recycle_blacklist)).getChildCount() == 2, 5000);
        assertTrue(AppHost.describe(blacklist).contains("\"Carol Zhang\""));
    }

    @Test
    public void theBlacklistTakesTenAtATimeAndNothingCheckedReturnsNothing() throws Exception {
        // D3: the blacklist's page size is 10; an eleventh check is refused. With nothing checked
        // OK is off and does nothing. The search finds a contact by name.
        String[] names = new String[11];
        for (int i = 0; i < names.length; i++) {
            names[i] = "Person " + (char) ('A' + i);
        }
        BlacklistActivity blacklist = blacklistWithContacts(names);
        ContactsActivity picker = openPicker(blacklist);
        RecyclerView rows = picker.findViewById(R.id.recycler_view);

        assertFalse(picker.findViewById(R.id.btn_right).isEnabled());
        Screens.click(R.id.btn_right);
        assertFalse(picker.isFinishing());

        for (int i = 0; i < 10; i++) {
            Screens.clickRow(rows, i, R.id.root_view);
        }
        assertEquals(picker.getString(R.string.sure_num, 10), text(picker, R.id.btn_right));
        ((EditText) picker.findViewById(R.id.search_bar_et)).setText("Person K");
        AppHost.idleUntil(() -> rows.getAdapter().getItemCount() == 1, 5000);
        Screens.clickRow(rows, 0, R.id.root_view);
        assertEquals(picker.getString(R.string.not_more_than_num, 10), Screens.lastToast());
        assertEquals("Person K", picker.adapter.getItem(0).getContactName());
        assertFalse(picker.adapter.getItem(0).isChecked());
        assertEquals(picker.getString(R.string.sure_num, 10), text(picker, R.id.btn_right));
    }

    /**
     * The phone has the contacts (mobiles 13800000010 and on); the app starts, syncs them and the
     * user opens the blacklist from the "me" tab.
     */
    private static BlacklistActivity blacklistWithContacts(String... names) throws Exception {
        Phone.install();
        for (int i = 0; i < names.length; i++) {
            Phone.contact(names[i], String.valueOf(13800000010L + i));
        }
        MainActivity main = Phone.start();
        AppHost.idleUntil(() -> synced() == names.length, 5000);
        assertEquals(names.length, synced());
        Screens.click(R.id.text_tab_me);
        Screens.click(R.id.layout_black_list);
        return Screens.open(main, BlacklistActivity.class);
    }

    private static ContactsActivity openPicker(BlacklistActivity blacklist) throws Exception {
        Screens.click(R.id.btn_right);
        Screens.clickText(blacklist.getString(R.string.add_from_contact));
        ContactsActivity picker = Screens.open(blacklist, ContactsActivity.class);
        AppHost.idleUntil(() -> picker.contacts != null, 5000);
        return picker;
    }

    private static int synced() {
        List<?> contacts = ContactsDao.findContactsSort();
        return contacts == null ? 0 : contacts.size();
    }

    private static List<String> blacklisted() {
        List<String> entries = new ArrayList<>();
        List<BlacklistDto> all = BlacklistDao.queryAll();
        if (all != null) {
            for (BlacklistDto dto : all) {
                entries.add(dto.getBlackPhone() + " " + dto.getBlackName());
            }
        }
        return entries;
    }

    private static String text(ContactsActivity picker, int id) {
        return ((TextView) picker.findViewById(id)).getText().toString();
    }
}
