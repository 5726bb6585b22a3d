package cn.com.valvirio.mms.amessage;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.service.LoadDataService;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone of the SMS tests: its SMS store and contacts, the main screen on the SMS tab, and the
 * services the system runs for the app.
 */
final class SmsPhone {

    private SmsPhone() {
    }

    static ContentResolver resolver() {
        return AppHost.app().getContentResolver();
    }

    /**
     * A message stored in the phone's SMS provider; type 1 inbox, 2 sent, 3 draft.
     */
    static long sms(String address, String body, int type, boolean read, long date) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.TYPE, type);
        values.put(Telephony.Sms.READ, read ? 1 : 0);
        values.put(Telephony.Sms.DATE, date);
        return ContentUris.parseId(resolver().insert(Telephony.Sms.CONTENT_URI, values));
    }

    /**
     * A contact in the phone book with one mobile number.
     */
    static void contact(String name, String number) {
        ContentValues raw = new ContentValues();
        raw.putNull(ContactsContract.RawContacts.ACCOUNT_TYPE);
        long rawId = ContentUris.parseId(resolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        ContentValues nameRow = new ContentValues();
        nameRow.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        nameRow.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        nameRow.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        resolver().insert(ContactsContract.Data.CONTENT_URI, nameRow);
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        phone.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        resolver().insert(ContactsContract.Data.CONTENT_URI, phone);
    }

    /**
     * The thread of the number in the SMS provider; 0 when it has none.
     */
    static long threadOf(String address) {
        try (Cursor cursor = resolver().query(Telephony.Sms.CONTENT_URI, new String[]{"thread_id"},
                "address = ?", new String[]{address}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    /**
     * One column of the SMS rows that match the selection, in _id order.
     */
    static List<String> column(String column, String selection, String... args) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = resolver().query(Telephony.Sms.CONTENT_URI, new String[]{column},
                selection, args, "_id ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    /**
     * The main screen on the SMS tab, after the user allowed the permissions and the app's data
     * service has run as the system runs it.
     */
    static MainActivity openSmsTab() throws InterruptedException {
        MainActivity activity = AppHost.launchMain().get();
        AppHost.allowRequestedPermissions(activity);
        runStartedService(LoadDataService.class);
        RecyclerView list = activity.findViewById(R.id.recycler_msg);
        AppHost.idleUntil(() -> list.getAdapter() != null, 5000);
        return activity;
    }

    /**
     * Runs the service the app started of the given type, as the system does.
     */
    static void runStartedService(Class<? extends Service> type) {
        Intent intent;
        while ((intent = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /**
     * The user taps the view, a moment after the last tap (the app's click binding drops taps
     * that follow another within 300 ms).
     */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        view.performClick();
        AppHost.idle();
    }

    /**
     * The row of the list whose view shows the text (laid out rows only); null when none does.
     */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (shows(child, text)) {
                return child;
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
