// Stand-in for Xiaomi's push client (vendor SDK, not served; its obfuscated name is kept): not a Xiaomi device, so it never registers.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class j {

    /**
     * Registers for push.
     */
    public static void a(Context context, String appId, String appKey) {
    }

    /**
     * Unregisters.
     */
    public static void g(Context context) {
    }

    /**
     * The registration id: none.
     */
    public static String o(Context context) {
        return null;
    }

    /**
     * Resumes push.
     */
    public static void c(Context context, String category) {
    }

    /**
     * Pauses push.
     */
    public static void b(Context context, String category) {
    }
}
