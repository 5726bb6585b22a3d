package cn.com.valvirio.mms.amessage;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SmsThreadListTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void smsTabListsThreads() throws Exception {
        // C1
        AppHost.installPhone();
        long now = System.currentTimeMillis();
        SmsPhone.contact("Alice", "13800138001");
        SmsPhone.sms("13800138001", "hello there", 1, false, now - 60000);
        SmsPhone.sms("13800138002", "see you", 2, true, now - 30000);
        SmsPhone.sms("13800138002", "half written", 3, true, now - 20000);
        SmsPhone.sms("10086", "your bill", 1, false, now - 10000);
        MainActivity activity = SmsPhone.openSmsTab();
        AppHost.idle();
        System.out.println(AppHost.describeScreen());
        RecyclerView list = activity.findViewById(R.id.recycler_msg);
        System.out.println("COUNT " + list.getAdapter().getItemCount() + " children " + list.getChildCount() + " h=" + list.getHeight());
    }
}
