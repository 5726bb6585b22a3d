package cn.com.valvirio.mms.receivers;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.service.LoadDataService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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
    public static ActivityController<MainActivity> smsTab() {
        AppHost.installPhone();
        ActivityController<MainActivity> main = AppHost.launchMain();
        AppHost.allowRequestedPermissions(main.get());
        runStartedService(LoadDataService.class);
        return main;
    }

    /**
     * Runs the services of the given type the app has started so far, in order, as the system
     * does; false when there was none.
     */
    public static boolean runStartedService(Class<? extends Service> type) {
        boolean ran = false;
        Intent intent;
        java.util.List<Intent> others = new java.util.ArrayList<>();
        while ((intent = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(type, intent).create().startCommand(0, 1).destroy();
                AppHost.idle();
                ran = true;
            } else {
                others.add(intent);
            }
        }
        for (Intent other : others) {
            AppHost.app().startService(other);
        }
        return ran;
    }

    /**
     * The rows of uri matching selection, as "column=value" lists of the given columns.
     */
    public static java.util.List<String> rows(Uri uri, String selection, String... columns) {
        java.util.List<String> rows = new java.util.ArrayList<>();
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
