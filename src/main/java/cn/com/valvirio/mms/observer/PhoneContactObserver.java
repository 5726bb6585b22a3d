/*
 * Watches the same phone-number URI as PhoneBookObserver, descendants included, and sends the same
 * event, 100002 with false, on every change. It keeps its own singleton, so registering both
 * classes yields one event from each per change.
 */
package cn.com.valvirio.mms.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.ContactsContract;

import cn.com.valvirio.mms.utils.EventSender;

/**
 * 监听手机通讯录的内容
 */
public class PhoneContactObserver extends ContentObserver {
    private static PhoneContactObserver instance;

    private PhoneContactObserver() {
        super(new Handler());
    }

    private static synchronized PhoneContactObserver getInstance() {
        if (instance == null) {
            instance = new PhoneContactObserver();
        }

        return instance;
    }

    public static void register(Context context){
        context.getContentResolver()
                .registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, PhoneContactObserver.getInstance());
    }

    public static void unregister(Context context){
        if(instance != null){
            // Does nothing if register was never called; the instance survives unregistering, so a
            // later register reuses it.
            context.getContentResolver().unregisterContentObserver(instance);
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        EventSender.send(100002, false);
    }
}
