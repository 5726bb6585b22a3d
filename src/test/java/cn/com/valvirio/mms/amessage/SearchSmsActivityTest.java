package cn.com.valvirio.mms.amessage;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * C4: the search bar of the SMS tab opens the search; a typed number finds its thread and a tap
 * on the hit opens the conversation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SearchSmsActivityTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void searchFindsThreadByNumberAndOpensIt() throws Exception {
        // C4
        SmsPhone.install();
        long now = System.currentTimeMillis();
        SmsPhone.sms("13800138001", "hello there", 1, false, now - 60000);
        SmsPhone.sms("13900139002", "see you", 2, true, now - 30000);
        long threadId = SmsPhone.threadOf("13900139002");
        MainActivity main = SmsPhone.openSmsTab();

        SmsPhone.tap(main.findViewById(R.id.frame_text_search));
        SearchSmsActivity search = SmsPhone.launchStarted(main, SearchSmsActivity.class);
        ((EditText) search.findViewById(R.id.edit_search_bar)).setText("139001");
        RecyclerView hits = search.findViewById(R.id.recycle_search);
        AppHost.idleUntil(() -> hits.getVisibility() == View.VISIBLE && SmsPhone.row(hits, "13900139002") != null, 5000);

        String screen = AppHost.describeScreen();
        assertNotNull(screen, SmsPhone.row(hits, "13900139002"));
        assertNull(screen, SmsPhone.row(hits, "13800138001"));
        SmsPhone.tap(SmsPhone.row(hits, "13900139002").findViewById(R.id.row_content));
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(MmsSmsSendActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(threadId, open.getLongExtra(MmsSmsSendActivity.THREAD_ID, 0));
    }
}
