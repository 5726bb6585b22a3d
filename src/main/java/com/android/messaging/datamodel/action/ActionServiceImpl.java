package com.android.messaging.datamodel.action;

import org.xutils.x;

/**
 * Runs message actions off the caller's thread.
 */
public class ActionServiceImpl {

    public static void a(Runnable action) {
        x.task().run(action);
    }
}
