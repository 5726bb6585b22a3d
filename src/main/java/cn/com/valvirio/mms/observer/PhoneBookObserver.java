/*
 * Watches the phone-number table of the system contacts provider, including descendant URIs, and
 * turns any change into an EventSender event with code 100002 and false. One shared observer is
 * created lazily on the first register and reused after that.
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
public class PhoneBookObserver extends ContentObserver {
    private static PhoneBookObserver instance;

    private PhoneBookObserver() {
        // new Handler() binds to the looper of the thread that first calls register, so that
        // thread must have a looper; onChange is delivered on it.
        super(new Handler());
    }

    private static synchronized PhoneBookObserver getInstance() {
        if (instance == null) {
            instance = new PhoneBookObserver();
        }

        return instance;
    }

    public static void register(Context context){
        context.getContentResolver()
                .registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, PhoneBookObserver.getInstance());
    }

    public static void unregister(Context context){
        if(instance != null){
            context.getContentResolver().unregisterContentObserver(instance);
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        EventSender.send(100002, false);
    }
}
