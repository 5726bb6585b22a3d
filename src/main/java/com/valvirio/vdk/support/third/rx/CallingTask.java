/*
 * Adapts an action with no result to Callable. It returns true once the action completes without
 * throwing.
 */
package com.valvirio.vdk.support.third.rx;

import java.util.concurrent.Callable;

public class CallingTask implements Callable {
    private CallingAction action;

    public CallingTask(CallingAction action) {
        this.action = action;
    }

    /**
     * An exception from the action propagates out, and true is not returned.
     */
    public final Boolean run() throws Exception {
        action.calling();
        return true;
    }

    @Override
    public Object call() throws Exception {
        return run();
    }

    public interface CallingAction {
        void calling() throws Exception;
    }
}
