/*
 * ResultCallback whose onSuccess and onFailure both do nothing, so any result or failure handed to
 * it is ignored.
 */
package com.valvirio.vdk.support.callback;

/**
 * this empty result callback
 */
public class EmptyResultCallback<SuccessResult, FailedResult> implements ResultCallback<SuccessResult, FailedResult> {

    @Override
    public void onSuccess(SuccessResult result) {

    }

    @Override
    public void onFailure(FailedResult failedResult) {

    }
}
