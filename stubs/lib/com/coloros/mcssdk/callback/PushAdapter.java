// Stand-in for Oppo's push callback adapter (vendor SDK, not served).
package com.coloros.mcssdk.callback;

public abstract class PushAdapter {

    /**
     * Registration result: code and registration id.
     */
    public void onRegister(int code, String registerId) {
    }
}
