package cn.com.valvirio.mms.avfunction;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.amessage.SearchSmsActivity;
import cn.com.valvirio.mms.atalkie.Phones;
import cn.com.valvirio.mms.service.LoadDataService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G1: the me tab's V-function entry lists the phone's threads; the user picks one in edit mode and
 * deletes it (the server is told, then the thread goes from the phone), and the search opens the
 * message search. G2: a thread of the list opens on its messages, oldest first.
 */
@RunWith(RobolectricTestRunner.class)
public class VFunctionTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppHost.startServer();
    }

    @Test
    public void threadsAreListedDeletedAndSearched() throws Exception {
        // G1
        AppHost.installPhone();
        long now = System.currentTimeMillis();
        sms("13800000132", "first thread", 1, now - 60000);
        sms("13800000133", "second thread", 1, now - 30000);
        Phones.login(server, "13800000131");
        VFunctionListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.recycler_msg);
        assertEquals(2, rows.getAdapter().getItemCount());

        Phones.tap(list.findViewById(R.id.btn_right));
        Phones.tap(Phones.row(rows, 0).findViewById(R.id.row_content));
        Phones.tap(list.findViewById(R.id.text_btn_right));
        Phones.clickId(R.id.btn_sure);
        Phones.waitFor(() -> rows.getAdapter().getItemCount() == 1, 8000);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(0, count("13800000133"));
        assertEquals(1, count("13800000132"));

        Phones.tap(list.findViewById(R.id.frame_text_search));
        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchSmsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(2, search.getIntExtra("search_from", 0));
    }

    @Test
    public void threadShowsItsMessages() throws Exception {
        // G2
        AppHost.installPhone();
        long now = System.currentTimeMillis();
        sms("13800000142", "are you there", 1, now - 60000);
        sms("13800000142", "yes I am", 2, now - 30000);
        Phones.login(server, "13800000141");
        VFunctionListActivity list = openList();
        RecyclerView threads = list.findViewById(R.id.recycler_msg);

        Phones.tap(Phones.row(threads, 0).findViewById(R.id.row_content));
        VFunctionActivity thread = Phones.open(VFunctionActivity.class);
        RecyclerView rows = thread.findViewById(R.id.recycler_msg);
        Phones.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2, 8000);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(Phones.texts(Phones.row(rows, 0)).contains("are you there"));
        assertTrue(Phones.texts(Phones.row(rows, 1)).contains("yes I am"));
    }

    /**
     * A message in the phone's SMS store; type 1 inbox, 2 sent.
     */
    private static void sms(String address, String body, int type, long date) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.TYPE, type);
        values.put(Telephony.Sms.READ, 1);
        values.put(Telephony.Sms.DATE, date);
        AppHost.app().getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
    }

    /**
     * The user taps the me tab, then the V-function entry; the thread list has loaded.
     */
    private static VFunctionListActivity openList() throws InterruptedException {
        MainActivity main = AppHost.launchMain().get();
        AppHost.allowRequestedPermissions(main);
        Phones.tap(main.findViewById(R.id.text_tab_me));
        Phones.tap(main.findViewById(R.id.layout_v_function));
        VFunctionListActivity list = Phones.open(VFunctionListActivity.class);
        AppHost.allowRequestedPermissions(list);
        Phones.runStartedService(LoadDataService.class);
        RecyclerView rows = list.findViewById(R.id.recycler_msg);
        Phones.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0, 8000);
        return list;
    }

    private static int count(String address) {
        try (android.database.Cursor cursor = AppHost.app().getContentResolver().query(Telephony.Sms.CONTENT_URI,
                null, "address = ?", new String[]{address}, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }
}
