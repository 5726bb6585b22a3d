package com.valvirio.vdk.support.callback;

/**
 * this callback is used to notify events with two params
 */
public interface BiCallback<Param1, Param2> {
    /**
     * Both values arrive in one call, and nothing is returned.
     */
    void invoke(Param1 param1, Param2 param2);
}
