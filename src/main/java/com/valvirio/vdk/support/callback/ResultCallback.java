package com.valvirio.vdk.support.callback;

/**
 * this callback used to notify success with parameters and failed with result
 */
public interface ResultCallback<SuccessResult, FailedResult> extends SuccessCallback<SuccessResult> {
    /**
     * Also inherits onSuccess, so implementers handle both outcomes.
     */
    void onFailure(FailedResult failedResult);
}
