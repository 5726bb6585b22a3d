// Stand-in for Oppo's push manager (vendor SDK, not served): not an Oppo device, so push is unsupported and nothing ever calls back.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushAdapter;

public class PushManager {

    private static final PushManager instance = new PushManager();

    /**
     * Whether this device supports the push service.
     */
    public static boolean isSupportPush(Context context) {
        return false;
    }

    /**
     * The manager.
     */
    public static PushManager getInstance() {
        return instance;
    }

    /**
     * Registers with key, secret and callback.
     */
    public void register(Context context, String appKey, String appSecret, PushAdapter callback) {
    }

    /**
     * Asks for the registration.
     */
    public void getRegister() {
    }

    /**
     * The registration id: none.
     */
    public String getRegisterID() {
        return null;
    }

    /**
     * Resumes push.
     */
    public void resumePush() {
    }

    /**
     * Pauses push.
     */
    public void pausePush() {
    }
}
