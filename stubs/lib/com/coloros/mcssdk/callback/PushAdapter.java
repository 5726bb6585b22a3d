// Stand-in for Oppo's push callback adapter (vendor SDK, not served; its obfuscated name is kept).
package com.coloros.mcssdk.d;

public abstract class b {

    /**
     * Registration result: code and registration id.
     */
    public void a(int code, String registerId) {
    }
}
