package cn.com.valvirio.mms.amessage;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.ContactsActivity;
import cn.com.valvirio.mms.acommon.ForwardActivity;
import cn.com.valvirio.mms.chat.holder2.TextInHolder;
import cn.com.valvirio.mms.chat.holder2.TextSendHolder;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.service.SendTextSmsService;
import cn.com.valvirio.mms.service.SendVmsgService;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.widget.addressee.ContactSearchView;
import cn.com.valvirio.mms.widget.addressee.ViewSpan;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static cn.com.valvirio.mms.amessage.SmsPhone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The compose and conversation screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MmsSmsSendActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SmsUsers.server();
    }

    @After
    public void settle() throws Exception {
        SmsPhone.settle();
    }

    @Test
    public void recipientsFromTypedNumbersAndThePicker() throws Exception {
        // C5
        install();
        new SmsUsers.OtherPhone(SmsUsers.server(), "13900000002");
        MainActivity main = openSmsTab();
        SmsUsers.login("13900000001");

        MmsSmsSendActivity compose = newMessage(main);
        ContactSearchView recipients = compose.findViewById(R.id.contact_search_view);
        recipients.append("13900000002,");
        recipients.append("13700000003,");
        // the chips are made at once; the server's answer on who uses the app comes later
        TextView first = chip(recipients, 0);
        assertEquals(MmsUtils.getColor(R.color.default_usr_name_color), first.getCurrentTextColor());
        AppHost.idleUntil(() -> first.getCurrentTextColor() == MmsUtils.getColor(R.color.vmessage_usr_name_color), 5000);

        assertEquals(2, recipients.getObjects().size());
        assertEquals("13900000002", recipients.getObjects().get(0).getDisplayMobile());
        assertEquals(MmsUtils.getColor(R.color.default_usr_name_color), chip(recipients, 1).getCurrentTextColor());

        tap(compose.findViewById(R.id.select_contact_img));
        Intent picker = started(compose, ContactsActivity.class.getName()).intent;
        ContactsDto picked = new ContactsDto();
        picked.setContactName("Bob");
        picked.setDisplayMobile("13600000004");
        ArrayList<ContactsDto> result = new ArrayList<>(Collections.singletonList(picked));
        shadowOf(compose).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("key_contacts_result", result));
        AppHost.idle();
        assertEquals(3, recipients.getObjects().size());
        assertEquals("Bob", recipients.getObjects().get(2).getContactName());
    }

    private static TextView chip(ContactSearchView recipients, int index) throws Exception {
        Editable text = recipients.getText();
        Field view = ViewSpan.class.getDeclaredField("view");
        view.setAccessible(true);
        return (TextView) view.get(text.getSpans(0, text.length(), ViewSpan.class)[index]);
    }

    @Test
    public void conversationShowsRowsMarksReadAndKeepsDraft() throws Exception {
        // C6
        install();
        long now = System.currentTimeMillis();
        sms("13800138001", "are you there", 1, false, now - 60000);
        sms("13800138001", "yes I am", 2, true, now - 30000);
        MainActivity main = openSmsTab();

        MmsSmsSendActivity compose = openThread(main, "yes I am");

        RecyclerView rows = compose.findViewById(R.id.recycler_msg);
        assertTrue(rows.getChildViewHolder(row(rows, "are you there")) instanceof TextInHolder);
        assertTrue(rows.getChildViewHolder(row(rows, "yes I am")) instanceof TextSendHolder);
        assertEquals("13800138001", text(compose.getWindow().getDecorView(), R.id.text_title));
        assertEquals(Arrays.asList("1", "1"), column("read", "address = ?", "13800138001"));
        ((EditText) compose.findViewById(R.id.editInput)).setText("see you at");
        back(compose);
        assertEquals(Collections.singletonList("see you at"), column("body", "type = 3"));
    }

    @Test
    public void textGoesOutAsSmsOnTheSimPickedAndIsStoredAsSent() throws Exception {
        // C7
        install();
        shadowOf(AppHost.app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(SIM).setSimSlotIndex(0).setDisplayName("CMCC").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(SIM + 1).setSimSlotIndex(1).setDisplayName("Unicom").buildSubscriptionInfo());
        sms("13800138001", "are you there", 1, false, System.currentTimeMillis() - 60000);
        MmsSmsSendActivity compose = openThread(openSmsTab(), "are you there");

        send(compose, "on my way");
        assertEquals("Unicom", ((TextView) dialogView(R.id.btn_sim2)).getText().toString());
        tap(dialogView(R.id.btn_sim2));
        runStartedService(SendVmsgService.class);
        runStartedService(SendTextSmsService.class);
        ShadowSmsManager sim2 = shadowOf(SmsManager.getSmsManagerForSubscriptionId(SIM + 1));
        AppHost.idleUntil(() -> sim2.getLastSentTextMessageParams() != null, 5000);

        assertEquals("13800138001", sim2.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("on my way", sim2.getLastSentTextMessageParams().getText());
        assertNull(lastSms());
        assertEquals(Collections.singletonList("32"), column("status", "type = 2 AND body = ?", "on my way"));
        assertEquals("", ((EditText) compose.findViewById(R.id.editInput)).getText().toString());
        RecyclerView rows = compose.findViewById(R.id.recycler_msg);
        AppHost.idleUntil(() -> row(rows, "on my way") != null, 5000);
        assertTrue(rows.getChildViewHolder(row(rows, "on my way")) instanceof TextSendHolder);
    }

    @Test
    public void blankTextAndMissingRecipientSendNothing() throws Exception {
        // C7: the send bar offers no send for blank text and refuses a message without recipient
        install();
        MmsSmsSendActivity compose = newMessage(openSmsTab());
        assertFalse("Send before any typing", compose.findViewById(R.id.layoutSend).isShown());

        ((EditText) compose.findViewById(R.id.editInput)).setText("   ");
        assertEquals(View.GONE, compose.findViewById(R.id.layoutSend).getVisibility());
        assertEquals(View.VISIBLE, compose.findViewById(R.id.imgAudio).getVisibility());

        send(compose, "hello");
        assertEquals(compose.getString(R.string.tip_add_recipient), lastToast());
        assertTrue(column("_id", null).isEmpty());
        assertNull(lastSms());
    }

    @Test
    public void longPressMenuCopiesAndForwards() throws Exception {
        // C9
        install();
        long smsId = sms("13800138001", "the code is 4711", 1, true, System.currentTimeMillis() - 60000);
        MmsSmsSendActivity compose = openThread(openSmsTab(), "the code is 4711");
        RecyclerView rows = compose.findViewById(R.id.recycler_msg);

        AppHost.longTouch(row(rows, "the code is 4711").findViewById(R.id.text_content));
        tapText(compose.getString(R.string.copy));
        ClipboardManager clipboard = (ClipboardManager) compose.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("the code is 4711", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AppHost.longTouch(row(rows, "the code is 4711").findViewById(R.id.text_content));
        tapText(compose.getString(R.string.forward));
        Intent forward = started(compose, ForwardActivity.class.getName()).intent;
        assertEquals(Collections.singletonList((int) smsId), forward.getIntegerArrayListExtra("sms_id"));
    }

    @Test
    public void selectedMessagesAreDeleted() throws Exception {
        // C10
        install();
        long now = System.currentTimeMillis();
        sms("13800138001", "first", 1, true, now - 600000);
        sms("13800138001", "second", 2, true, now - 400000);
        sms("13800138001", "third", 1, true, now - 200000);
        MmsSmsSendActivity compose = openThread(openSmsTab(), "third");
        RecyclerView rows = compose.findViewById(R.id.recycler_msg);

        AppHost.longTouch(row(rows, "second").findViewById(R.id.text_content));
        tapText(compose.getString(R.string.more));
        tap(row(rows, "third").findViewById(R.id.root_view));
        tap(compose.findViewById(R.id.img_delete));
        tap(dialogView(R.id.btn_sure));
        AppHost.idleUntil(() -> row(rows, "third") == null, 5000);

        assertEquals(Collections.singletonList("first"), column("body", null));
        assertNull(row(rows, "second"));
    }

    @Test
    public void contactDetailCallsAndTexts() throws Exception {
        // C15
        install();
        sms("13800138001", "call me", 1, true, System.currentTimeMillis() - 60000);
        long threadId = threadOf("13800138001");
        MmsSmsSendActivity compose = openThread(openSmsTab(), "call me");

        tap(compose.findViewById(R.id.btn_right));
        ContactDetailActivity detail = launchStarted(compose, ContactDetailActivity.class);
        assertEquals("13800138001", text(detail.getWindow().getDecorView(), R.id.text_phone));

        tap(detail.findViewById(R.id.img_call));
        AppHost.allowRequestedPermissions(detail);
        assertEquals("tel:13800138001", started(detail, Intent.ACTION_CALL).intent.getDataString());

        tap(detail.findViewById(R.id.img_sms));
        Intent sms = started(detail, MmsSmsSendActivity.class.getName()).intent;
        assertEquals(threadId, sms.getLongExtra(MmsSmsSendActivity.THREAD_ID, 0));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void smstoIntentOfAnotherAppFillsRecipientAndText() throws Exception {
        // C16
        install();
        AppHost.launchMain();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:13800138009"))
                .putExtra("sms_body", "sent from the browser");
        ResolveInfo handler = AppHost.app().getPackageManager().resolveActivity(intent, 0);
        assertEquals(MmsSmsSendActivity.class.getName(), handler.activityInfo.name);
        Intent send = new Intent(intent).setAction(Intent.ACTION_SEND);
        assertEquals(MmsSmsSendActivity.class.getName(), AppHost.app().getPackageManager().resolveActivity(send, 0).activityInfo.name);

        MmsSmsSendActivity compose = Robolectric.buildActivity(MmsSmsSendActivity.class, intent).setup().get();
        AppHost.idle();
        ContactSearchView recipients = compose.findViewById(R.id.contact_search_view);
        assertEquals(1, recipients.getObjects().size());
        assertEquals("13800138009", recipients.getObjects().get(0).getDisplayMobile());
        assertEquals("sent from the browser", ((EditText) compose.findViewById(R.id.editInput)).getText().toString());

        tap(compose.findViewById(R.id.layoutSend));
        runStartedService(SendVmsgService.class);
        runStartedService(SendTextSmsService.class);
        AppHost.idleUntil(() -> lastSms() != null, 5000);
        assertEquals("13800138009", lastSms().getDestinationAddress());
        assertEquals("sent from the browser", lastSms().getText());
    }
}
