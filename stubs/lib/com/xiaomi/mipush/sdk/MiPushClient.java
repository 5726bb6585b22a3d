// Stand-in for Xiaomi's push client (vendor SDK, not served): not a Xiaomi device, so it never registers.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    /**
     * Registers for push.
     */
    public static void registerPush(Context context, String appId, String appKey) {
    }

    /**
     * Unregisters.
     */
    public static void unregisterPush(Context context) {
    }

    /**
     * The registration id: none.
     */
    public static String getRegId(Context context) {
        return null;
    }

    /**
     * Resumes push.
     */
    public static void resumePush(Context context, String category) {
    }

    /**
     * Pauses push.
     */
    public static void pausePush(Context context, String category) {
    }
}
