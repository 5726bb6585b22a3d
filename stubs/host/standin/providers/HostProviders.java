/*
 * Stand-in for the parts of a phone that Robolectric lacks and the app relies on: registers the
 * SMS/MMS, contacts and media providers of this package under the platform's authorities, and
 * makes the app the default SMS app the way a phone user does when accepting the system's
 * "change SMS app" prompt (the role and the SMS permissions that come with it).
 */
package standin.providers;

import android.Manifest;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Context;
import android.os.Process;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowRoleManager;
import org.robolectric.shadows.ShadowTelephony;

public final class HostProviders {

    /** What the platform grants with the SMS role: the SMS permissions, contacts and phone state. */
    private static final String[] SMS_ROLE_PERMISSIONS = {
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.RECEIVE_MMS,
            Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
    };

    private HostProviders() {
    }

    /**
     * Registers content://sms, content://mms, content://mms-sms, content://com.android.contacts
     * and content://media with empty databases, and makes the app of context the default SMS app.
     */
    public static void install(Context context) {
        Robolectric.buildContentProvider(TelephonyProvider.class).create(TelephonyProvider.AUTHORITIES);
        Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsProvider.AUTHORITY);
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaProvider.AUTHORITY);
        becomeDefaultSmsApp(context);
    }

    /**
     * Telephony.Sms.getDefaultSmsPackage answers the app's package, the app holds the SMS role and
     * the permissions the role grants.
     */
    public static void becomeDefaultSmsApp(Context context) {
        String packageName = context.getPackageName();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(packageName);
        ShadowRoleManager.addRoleHolder(RoleManager.ROLE_SMS, packageName, Process.myUserHandle());
        Shadows.shadowOf((Application) context.getApplicationContext()).grantPermissions(SMS_ROLE_PERMISSIONS);
    }
}
