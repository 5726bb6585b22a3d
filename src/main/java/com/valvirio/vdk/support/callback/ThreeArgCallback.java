package com.valvirio.vdk.support.callback;

/**
 * this callback is used to notify events with three params
 */
public interface ThreeArgCallback<Param1, Param2, Param3> {
    /**
     * Arguments arrive in type parameter order, Param1 first, with nothing returned.
     */
    void invoke(Param1 param1, Param2 param2, Param3 param3);
}
