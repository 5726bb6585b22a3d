package cn.com.valvirio.mms.receivers;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.service.LoadDataService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The steps of the receiver and service tests: the phone with the app on its SMS tab, the
 * services the system runs for the app, and what the phone's providers hold.
 */
public final class PhoneSteps {

    private PhoneSteps() {
    }

    /**
     * The phone with the app as its SMS app, the main screen on the SMS tab after the user allowed
     * the permissions, and the data service the app started run as the system runs it.
     */
    public static ActivityController<MainActivity> smsTab() throws InterruptedException {
        AppHost.installPhone();
        ActivityController<MainActivity> main = AppHost.launchMain();
        AppHost.allowRequestedPermissions(main.get());
        runStartedService(LoadDataService.class);
        return main;
    }

    /**
     * Runs the services of the given type the app has started, in order, as the system does,
     * waiting up to 5 s for the app to start one; false when it started none.
     */
    public static boolean runStartedService(Class<? extends Service> type) throws InterruptedException {
        List<Intent> started = new ArrayList<>();
        List<Intent> matching = new ArrayList<>();
        long end = System.currentTimeMillis() + 5000;
        while (matching.isEmpty() && System.currentTimeMillis() < end) {
            Intent intent;
            while ((intent = shadowOf(AppHost.app()).getNextStartedService()) != null) {
                boolean match = intent.getComponent() != null
                        && type.getName().equals(intent.getComponent().getClassName());
                (match ? matching : started).add(intent);
            }
            if (matching.isEmpty()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
        }
        for (Intent intent : matching) {
            ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create()
                    .startCommand(0, 1);
            // An IntentService works on its own thread; it is done when that thread's looper is
            // idle.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            // An IntentService stops when its work is done; the other services keep running.
            if (service.get() instanceof IntentService) {
                service.destroy();
            }
            AppHost.idle();
        }
        for (Intent other : started) {
            AppHost.app().startService(other);
        }
        return !matching.isEmpty();
    }

    /**
     * The rows of uri matching selection, as "column=value" lists of the given columns.
     */
    public static List<String> rows(Uri uri, String selection, String... columns) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = AppHost.app().getContentResolver().query(uri, columns, selection, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < columns.length; i++) {
                    row.append(i == 0 ? "" : " ").append(columns[i]).append('=').append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
