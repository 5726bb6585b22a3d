// Stand-in for Oppo's push manager (vendor SDK, not served; its obfuscated name is kept): not an Oppo device, so push is unsupported and nothing ever calls back.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.d.b;

public class a_2 {

    private static final a_2 instance = new a_2();

    /**
     * Whether this device supports the push service.
     */
    public static boolean a(Context context) {
        return false;
    }

    /**
     * The manager.
     */
    public static a_2 c() {
        return instance;
    }

    /**
     * Registers with key, secret and callback.
     */
    public void a(Context context, String appKey, String appSecret, b callback) {
    }

    /**
     * Asks for the registration.
     */
    public void g() {
    }

    /**
     * The registration id: none.
     */
    public String d() {
        return null;
    }

    /**
     * Resumes push.
     */
    public void l() {
    }

    /**
     * Pauses push.
     */
    public void k() {
    }
}
