package cn.com.valvirio.mms.amessage;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static cn.com.valvirio.mms.amessage.SmsPhone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SMS tab: the thread list, its actions, the notice list and the search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MmsSmsFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SmsUsers.server();
    }

    @After
    public void settle() throws Exception {
        SmsPhone.settle();
    }

    @Test
    public void listsThreadsWithNoticeEntryDraftsAndUnread() throws Exception {
        // C1
        install();
        long now = System.currentTimeMillis();
        sms("13800138001", "hello there", 1, false, now - 60000);
        sms("13800138002", "see you", 2, true, now - 30000);
        sms("13800138002", "half written", 3, true, now - 20000);
        sms("10086", "your bill", 1, false, now - 10000);

        MainActivity main = openSmsTab();

        RecyclerView list = main.findViewById(R.id.recycler_msg);
        assertEquals(AppHost.describeScreen(), 3, list.getAdapter().getItemCount());
        int blue = ContextCompat.getColor(main, R.color.blue);
        assertEquals(blue, ((TextView) list.getChildAt(0).findViewById(R.id.text_notice)).getCurrentTextColor());
        View drafted = list.getChildAt(1);
        assertEquals("13800138002", text(drafted, R.id.text_name));
        assertEquals("[Draft] half written", text(drafted, R.id.text_content));
        View unread = list.getChildAt(2);
        assertEquals("13800138001", text(unread, R.id.text_name));
        assertEquals("hello there", text(unread, R.id.text_content));
        assertEquals(blue, ((TextView) unread.findViewById(R.id.text_name)).getCurrentTextColor());
        assertNull(row(list, "your bill"));
    }

    @Test
    public void theListSaysItIsEmptyOnceTheLastThreadIsDeleted() throws Exception {
        // C1, C2: the status line is hidden while a thread is listed and reads "No messages" when
        // only the notice entry is left.
        install();
        sms("13800138001", "hello there", 1, true, System.currentTimeMillis());
        MainActivity main = openSmsTab();
        RecyclerView list = main.findViewById(R.id.recycler_msg);
        TextView status = main.findViewById(R.id.text_status);
        assertFalse(status.isShown());

        swipeLeft(row(list, "hello there"));
        tap(row(list, "hello there").findViewById(R.id.tv_delete));
        AppHost.idleUntil(() -> row(list, "hello there") == null && status.isShown(), 5000);
        assertEquals(main.getString(R.string.no_sms), status.getText().toString());
    }

    @Test
    public void opensDeletesAndMarksThreadsRead() throws Exception {
        // C2
        install();
        long now = System.currentTimeMillis();
        sms("13800138001", "hello there", 1, false, now - 60000);
        sms("13800138002", "see you", 2, true, now - 30000);
        String threadId = String.valueOf(threadOf("13800138001"));
        MainActivity main = openSmsTab();
        RecyclerView list = main.findViewById(R.id.recycler_msg);

        tap(row(list, "hello there").findViewById(R.id.row_content));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MmsSmsSendActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(MmsSmsSendActivity.ACTION_NORMAL, open.getAction());
        assertEquals(threadId, String.valueOf(open.getLongExtra(MmsSmsSendActivity.THREAD_ID, 0)));

        View add = main.findViewById(R.id.btn_right);
        swipeLeft(row(list, "see you"));
        assertFalse(add.isShown());
        tap(row(list, "see you").findViewById(R.id.tv_delete));
        AppHost.idleUntil(() -> row(list, "see you") == null, 5000);
        assertEquals(0, threadOf("13800138002"));
        assertNull(row(list, "see you"));
        assertTrue(add.isShown());

        tap(add);
        tapText(main.getString(R.string.text_edit));
        tap(row(list, "hello there").findViewById(R.id.row_content));
        tapText(main.getString(R.string.text_read));
        assertEquals(Collections.singletonList("1"), column("read", "thread_id = ?", threadId));
        assertTrue(main.findViewById(R.id.layout_bottom).isShown());
    }

    @Test
    public void noticeEntryListsServiceNumberThreads() throws Exception {
        // C3
        install();
        long now = System.currentTimeMillis();
        sms("13800138001", "hello there", 1, false, now - 60000);
        sms("10086", "your bill", 1, false, now - 10000);
        sms("10010", "data plan", 1, false, now - 20000);
        long noticeThread = threadOf("10086");
        MainActivity main = openSmsTab();

        tap(row(main.findViewById(R.id.recycler_msg), main.getString(R.string.text_notice_enter)).findViewById(R.id.row_content));
        MmsSmsNoticeActivity notices = launchStarted(main, MmsSmsNoticeActivity.class);
        RecyclerView list = notices.findViewById(R.id.recycler_msg);
        AppHost.idleUntil(() -> row(list, "your bill") != null, 5000);

        assertNotNull(AppHost.describeScreen(), row(list, "your bill"));
        assertNull(row(list, "hello there"));
        // edit: the checked thread is read; the next edit reads all again
        tap(notices.findViewById(R.id.btn_right));
        tap(row(list, "your bill").findViewById(R.id.row_content));
        tapText(notices.getString(R.string.text_read));
        assertEquals(Collections.singletonList("1"), column("read", "thread_id = ?", String.valueOf(noticeThread)));
        tap(notices.findViewById(R.id.btn_right));
        tapText(notices.getString(R.string.text_all_read));
        assertEquals(Collections.singletonList("1"), column("read", "thread_id = ?", String.valueOf(threadOf("10010"))));
        tap(row(list, "your bill").findViewById(R.id.row_content));
        Intent open = shadowOf(notices).getNextStartedActivity();
        assertEquals(MmsSmsSendActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(noticeThread, open.getLongExtra(MmsSmsSendActivity.THREAD_ID, 0));
    }

    @Test
    public void searchFindsThreadByNumberAndOpensIt() throws Exception {
        // C4
        install();
        long now = System.currentTimeMillis();
        sms("13800138001", "hello there", 1, false, now - 60000);
        sms("13900139002", "see you", 2, true, now - 30000);
        long threadId = threadOf("13900139002");
        MainActivity main = openSmsTab();

        tap(main.findViewById(R.id.frame_text_search));
        SearchSmsActivity search = launchStarted(main, SearchSmsActivity.class);
        ((EditText) search.findViewById(R.id.edit_search_bar)).setText("139001");
        RecyclerView hits = search.findViewById(R.id.recycle_search);
        AppHost.idleUntil(() -> hits.isShown() && row(hits, "13900139002") != null, 5000);

        assertNotNull(AppHost.describeScreen(), row(hits, "13900139002"));
        assertNull(row(hits, "13800138001"));
        tap(row(hits, "13900139002").findViewById(R.id.row_content));
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(MmsSmsSendActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(threadId, open.getLongExtra(MmsSmsSendActivity.THREAD_ID, 0));
    }
}
