package com.valvirio.vdk.support.callback;

/**
 * this callback is used to get value to be used
 */
public interface ValueProvider<Param> {
    /**
     * Takes no arguments. Each call's result is up to the implementer.
     */
    Param get();
}
