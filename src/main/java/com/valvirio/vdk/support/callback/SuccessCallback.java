package com.valvirio.vdk.support.callback;

/**
 * this callback used to notify success with parameters
 */
public interface SuccessCallback<SuccessResult> {
    /**
     * This is the base of ResultCallback, which adds onFailure.
     */
    void onSuccess(SuccessResult result);
}
