/*
 * Shows and hides the soft keyboard through InputMethodManager. Showing first makes the view
 * focusable and requests focus, and hiding first clears the view's focus. Both then call the
 * system service, and each call is skipped when that service is null.
 */
package com.valvirio.vdk.input;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtils {

    public static void showSoftInput(Context context, View editView) {
        // The view is given focus first, since the keyboard is shown for the focused view.
        ViewUtils.enableFocus(editView);

        InputMethodManager inputManager = getInputMethodManager(context);
        if (inputManager != null) {
            inputManager.showSoftInput(editView, 0);
        }
    }

    public static void hideSoftInput(Context context, View editView) {
        ViewUtils.disableFocus(editView);

        // The view's window token tells the service which window's keyboard to hide.
        hideSoftInputFromWindow(context, editView.getWindowToken());
    }

    public static void hideSoftInputFromWindow(Context context, IBinder windowToken) {

        InputMethodManager inputManager = getInputMethodManager(context);

        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * 隐藏当前Activity的输入法
     *
     * @param context 当前页activity
     */
    public static void hideSoftInput(Activity context) {
        View currentFocusView = context.getCurrentFocus();

        // With no focused view or no window token there is nothing to hide, so it returns at once.
        if (currentFocusView == null) {
            return;
        }

        IBinder windowToken = currentFocusView.getWindowToken();

        if (windowToken == null) {
            return;
        }

        hideSoftInputFromWindow(context, windowToken);
    }

    private static InputMethodManager getInputMethodManager(Context context) {
        return ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
    }
}
