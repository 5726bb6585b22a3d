package cn.com.valvirio.mms.avfunction;

import android.content.Intent;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.amessage.SearchSmsActivity;
import cn.com.valvirio.mms.atalkie.Phones;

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
 * message search.
 */
@RunWith(RobolectricTestRunner.class)
public class VFunctionListTest {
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
        VThreads.sms("13800000132", "first thread", 1, now - 60000);
        VThreads.sms("13800000133", "second thread", 1, now - 30000);
        Phones.login(server, "13800000131");
        VFunctionListActivity list = VThreads.openList();
        RecyclerView rows = list.findViewById(R.id.recycler_msg);
        assertEquals(2, rows.getAdapter().getItemCount());

        Phones.tap(list.findViewById(R.id.text_btn_title_right));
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

    private static int count(String address) {
        try (android.database.Cursor cursor = AppHost.app().getContentResolver().query(Telephony.Sms.CONTENT_URI,
                null, "address = ?", new String[]{address}, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }
}
