/*
 * Shows short messages through one shared Toast built from the layout_toast layout and centred on
 * screen. Calls from another thread, as DebugUtil reports, are posted to the main looper through a
 * Handler. The Toast is created lazily under double-checked locking on the class. Each show reuses
 * that instance, setting duration and text first, so later messages change the same object rather
 * than making new ones.
 */
package com.valvirio.vdk.input;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.valvirio.vdk.R;
import com.valvirio.vdk.a.debug.DebugUtil;

public class ToastUtils {

    /**
     * 0 is the value of Toast.LENGTH_SHORT.
     */
    private static final int DEFAULT_DURATION = 0;
    /**
     * volatile so the double-checked null test in other threads sees a fully built instance.
     */
    private static volatile Toast toast;

    private static Context getAppContext(@NonNull Context context) {
        return context.getApplicationContext();
    }

    public static void showToast(Context context, @StringRes int stringId) {
        // The application context is used so the long-lived shared Toast does not keep the
        // caller's context.
        context = getAppContext(context);
        showToast(context, stringId, DEFAULT_DURATION);
    }

    public static void showToast(Context context, @StringRes int stringId, int duration) {
        context = getAppContext(context);
        showToast(context, context.getString(stringId), duration);
    }

    public static void showToast(Context context, String text) {
        context = getAppContext(context);
        showToast(context, text, DEFAULT_DURATION);
    }

    public static void showToast(Context context, String text, int duration) {
        if (DebugUtil.isMainThreadCheck()) {
            showToastInternal(context, text, duration);
        } else {
            // Toasts must be created and shown on a Looper thread, so calls off the main thread
            // are posted to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> showToastInternal(context, text, duration));
        }
    }

    private static void showToastInternal(Context context, String text, int duration) {
        context = getAppContext(context);
        if (toast == null) {
            synchronized (ToastUtils.class) {
                if (toast == null) {
                    toast = new Toast(context);
                    TextView tVText = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_toast, null,
                            false);

                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setView(tVText);
                }
            }
        }

        toast.setDuration(duration);
        ((TextView) toast.getView()).setText(text);

        toast.show();
    }
}
