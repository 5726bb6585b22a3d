package com.valvirio.vdk.support.callback;

/**
 * this callback is used to notify events with five params
 */
public interface FiveArgCallback<Param1, Param2, Param3, Param4, Param5> {
    /**
     * Arguments arrive in type parameter order, Param1 first, with nothing returned.
     */
    void invoke(Param1 param1, Param2 param2, Param3 param3, Param4 param4, Param5 param5);
}
