package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.utils.EventSender;

/**
 * Called by ActivityLifecycleTracker when the first activity starts again, i.e. the app comes back
 * to the foreground.
 */
final class ForegroundNotifier {

    private ForegroundNotifier() {
    }

    /**
     * A signed-in user's push connection is brought back online (event 100009), since it may have
     * dropped while the app was in the background.
     */
    static void onAppForeground() {
        if (UserSession.isLoggedIn()) {
            EventSender.send(100009);
        }
    }
}
