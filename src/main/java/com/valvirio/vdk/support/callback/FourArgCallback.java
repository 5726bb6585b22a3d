package com.valvirio.vdk.support.callback;

/**
 * this callback is used to notify four params callback
 */
public interface FourArgCallback<Param1, Param2, Param3, Param4> {
    /**
     * Arguments arrive in type parameter order, Param1 first, with nothing returned.
     */
    void invoke(Param1 param1, Param2 param2, Param3 param3, Param4 param4);
}
