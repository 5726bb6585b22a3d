package com.valvirio.vdk.support.callback;

/**
 * this callback used to notify success with parameters, failed with result and completed with nothing
 */
public interface CompletionCallback<SuccessResult, FailedResult> extends ResultCallback<SuccessResult, FailedResult> {
    /**
     * Takes no arguments and adds a finishing signal to the success and failure pair.
     */
    void onComplete();
}
