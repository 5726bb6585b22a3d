package cn.com.valvirio.mms.service;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.receivers.PhoneSteps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeadlessSmsSendServiceTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void quickReplyToACallIsSentAsSms() throws Exception {
        // C19: the phone app asks the SMS app to answer a call with a text.
        AppHost.installPhone();
        Intent reply = new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE,
                Uri.fromParts("smsto", "+86 138 0013 8001", null))
                .putExtra(Intent.EXTRA_TEXT, "Can't talk now")
                .setPackage(AppHost.app().getPackageName());
        ResolveInfo service = AppHost.app().getPackageManager().resolveService(reply, 0);
        assertEquals(HeadlessSmsSendService.class.getName(), service.serviceInfo.name);
        Robolectric.buildService(HeadlessSmsSendService.class, reply).create().startCommand(0, 1);

        PhoneSteps.runStartedService(SendVmsgService.class);
        PhoneSteps.runStartedService(SendTextSmsService.class);
        // A quick reply names no SIM (-1).
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getSmsManagerForSubscriptionId(-1))
                .getLastSentTextMessageParams();
        assertEquals("8613800138001", sent.getDestinationAddress());
        assertEquals("Can't talk now", sent.getText());
        assertEquals("[address=8613800138001 body=Can't talk now type=2 status=32]",
                PhoneSteps.rows(Telephony.Sms.CONTENT_URI, null, "address", "body", "type", "status").toString());

        // The radio reports the SMS sent.
        sent.getSentIntent().send(AppHost.app(), Activity.RESULT_OK, null);
        AppHost.idle();
        assertEquals("[type=2 status=0]", PhoneSteps.rows(Telephony.Sms.CONTENT_URI, null, "type", "status").toString());
    }
}
