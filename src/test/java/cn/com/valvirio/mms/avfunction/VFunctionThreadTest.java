package cn.com.valvirio.mms.avfunction;

import android.support.v7.widget.RecyclerView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.atalkie.Phones;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * G2: a thread of the V-function list opens on its messages, oldest first.
 */
@RunWith(RobolectricTestRunner.class)
public class VFunctionThreadTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppHost.startServer();
    }

    @Test
    public void threadShowsItsMessages() throws Exception {
        // G2
        AppHost.installPhone();
        long now = System.currentTimeMillis();
        VThreads.sms("13800000142", "are you there", 1, now - 60000);
        VThreads.sms("13800000142", "yes I am", 2, now - 30000);
        Phones.login(server, "13800000141");
        VFunctionListActivity list = VThreads.openList();
        RecyclerView threads = list.findViewById(R.id.recycler_msg);

        Phones.tap(Phones.row(threads, 0).findViewById(R.id.row_content));
        VFunctionActivity thread = Phones.open(VFunctionActivity.class);
        RecyclerView rows = thread.findViewById(R.id.recycler_msg);
        Phones.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2, 8000);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(Phones.texts(Phones.row(rows, 0)).contains("are you there"));
        assertTrue(Phones.texts(Phones.row(rows, 1)).contains("yes I am"));
    }
}
