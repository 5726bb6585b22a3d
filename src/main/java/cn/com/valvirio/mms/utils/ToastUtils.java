package cn.com.valvirio.mms.utils;

import android.widget.Toast;

import org.xutils.x;

/**
 * Toasts on the application context through the SDK's shared toast, from any thread.
 */
public class ToastUtils {

    public static void show(String text) {
        com.valvirio.vdk.input.ToastUtils.showToast(x.app(), text);
    }

    public static void show(int stringId) {
        com.valvirio.vdk.input.ToastUtils.showToast(x.app(), stringId);
    }

    public static void showLong(String text) {
        com.valvirio.vdk.input.ToastUtils.showToast(x.app(), text, Toast.LENGTH_LONG);
    }
}
