package com.android.ex.photo.util;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.accessibility.AccessibilityEventCompat;
import android.support.v4.view.accessibility.AccessibilityRecordCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

/** Utility methods related to Android UI accessibility. */
public class AccessibilityUtils {
    /**
     * This method encapsulates the API version check required to handle getting
     * information about touch exploration.
     *
     * @param manager An instance of {@code AccessibilityManager}
     * @return {@code true} if touch exploration is enabled, else {@code false}
     */
    public static boolean isTouchExplorationEnabled(AccessibilityManager manager) {
        // The touch exploration query exists from API 14, so earlier releases always report false.
        if (Build.VERSION.SDK_INT < 14) {
            return false;
        }
        return manager.isTouchExplorationEnabled();
    }

    /**
     * Announces a message for accessibility.
     *
     * @param view view to associate this event or parent.
     */
    public static void announceAccessibility(View view, AccessibilityManager manager,
                                             CharSequence text) {
        // From API 16 the view announces the text itself. The manual event below is built only on
        // older releases.
        if (Build.VERSION.SDK_INT >= 16) {
            view.announceForAccessibility(text);
            return;
        }

        // If accessibility is not enabled, do nothing.
        final Context context = view.getContext().getApplicationContext();
        // Callers may pass null. The manager is then fetched through the application context.
        if (manager == null) {
            manager =
                    (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        }
        if (!manager.isEnabled()) {
            return;
        }
        // The announcement is sent as a focus event that carries the text, the view's enabled
        // state, its class name and the package name.
        final AccessibilityEvent event = AccessibilityEvent
                .obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        event.getText().add(text);
        event.setEnabled(view.isEnabled());
        event.setClassName(view.getClass().getName());
        event.setPackageName(context.getPackageName());
        AccessibilityRecordCompat record = AccessibilityEventCompat.asRecord(event);
        record.setSource(view);
        // The view must have a parent at this point. Below API 14 there is no parent route, so the
        // manager sends the event directly.
        if (Build.VERSION.SDK_INT >= 14) {
            // The parent sends the event on behalf of the view.
            view.getParent().requestSendAccessibilityEvent(view, event);
        } else {
            manager.sendAccessibilityEvent(event);
        }
    }
}
