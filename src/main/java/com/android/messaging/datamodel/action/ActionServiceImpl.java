package com.android.messaging.datamodel.action;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs message actions off the caller's thread, one at a time: the platform's PDU persister keeps
 * a message's parts under a time-based id until the message row exists, so two messages stored at
 * once could swap parts.
 */
public class ActionServiceImpl {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public static void startAction(Runnable action) {
        WORKER.execute(action);
    }
}
