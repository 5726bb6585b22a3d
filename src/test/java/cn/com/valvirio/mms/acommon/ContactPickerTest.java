package cn.com.valvirio.mms.acommon;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.asetting.BlacklistActivity;
import cn.com.valvirio.mms.database.dao.BlacklistDao;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.BlacklistDto;
import cn.com.valvirio.mms.service.LoadDataService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * D3: the contact picker, over the contacts the app has synced from the phone's address book.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Phone.server();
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
        assertEquals(1, rows.getAdapter().getItemCount());
        Screens.clickRow(rows, 0, R.id.root_view);
        assertEquals(picker.getString(R.string.not_more_than_num, 10), Screens.lastToast());
        assertEquals(picker.getString(R.string.sure_num, 10), text(picker, R.id.btn_right));
        assertFalse(picker.adapter.getItem(0).isChecked());
        assertEquals(10, picker.selectedContacts.size());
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
        MainActivity main = AppHost.launchMain().get();
        AppHost.allowRequestedPermissions(main);
        Phone.runStartedService(LoadDataService.class);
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
