package cn.com.valvirio.mms.amessage;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.service.SendTextSmsService;
import cn.com.valvirio.mms.service.SendVmsgService;
import cn.com.valvirio.mms.widget.addressee.ContactSearchView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import static org.junit.Assert.assertEquals;

/**
 * C16: another app's "send an SMS to" intent opens the compose screen with the recipient and the
 * text filled in; send sends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ExternalComposeTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void smstoIntentFillsRecipientAndText() throws Exception {
        // C16
        SmsPhone.install();
        AppHost.launchMain();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:13800138009"))
                .putExtra("sms_body", "sent from the browser");
        ResolveInfo handler = AppHost.app().getPackageManager().resolveActivity(intent, 0);
        assertEquals(MmsSmsSendActivity.class.getName(), handler.activityInfo.name);

        MmsSmsSendActivity compose = Robolectric.buildActivity(MmsSmsSendActivity.class, intent).setup().get();
        AppHost.idle();
        ContactSearchView recipients = compose.findViewById(R.id.contact_search_view);
        assertEquals(1, recipients.getObjects().size());
        assertEquals("13800138009", recipients.getObjects().get(0).getDisplayMobile());
        assertEquals("sent from the browser", ((EditText) compose.findViewById(R.id.editInput)).getText().toString());

        SmsPhone.tap(compose.findViewById(R.id.layoutSend));
        SmsPhone.runStartedService(SendVmsgService.class);
        SmsPhone.runStartedService(SendTextSmsService.class);
        AppHost.idleUntil(() -> SmsPhone.lastSms() != null, 5000);
        assertEquals("13800138009", SmsPhone.lastSms().getDestinationAddress());
        assertEquals("sent from the browser", SmsPhone.lastSms().getText());
    }
}
