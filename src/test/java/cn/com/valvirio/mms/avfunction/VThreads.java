package cn.com.valvirio.mms.avfunction;

import android.content.ContentValues;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.atalkie.Phones;
import cn.com.valvirio.mms.service.LoadDataService;

/**
 * The phone's messages of the V-function tests and the way to their list: the me tab's V-function
 * entry, with the permissions allowed and the app's data service run as the system runs it.
 */
final class VThreads {

    private VThreads() {
    }

    /**
     * A message in the phone's SMS store; type 1 inbox, 2 sent.
     */
    static void sms(String address, String body, int type, long date) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.TYPE, type);
        values.put(Telephony.Sms.READ, 1);
        values.put(Telephony.Sms.DATE, date);
        AppHost.app().getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
    }

    /**
     * The user taps the me tab, then the V-function entry; the thread list has loaded.
     */
    static VFunctionListActivity openList() throws InterruptedException {
        MainActivity main = AppHost.launchMain().get();
        AppHost.allowRequestedPermissions(main);
        Phones.tap(main.findViewById(R.id.text_tab_me));
        Phones.tap(main.findViewById(R.id.layout_v_function));
        VFunctionListActivity list = Phones.open(VFunctionListActivity.class);
        AppHost.allowRequestedPermissions(list);
        Phones.runStartedService(LoadDataService.class);
        RecyclerView rows = list.findViewById(R.id.recycler_msg);
        Phones.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0, 8000);
        return list;
    }
}
