// Stand-in for Vivo's push client (vendor SDK, not served): not a Vivo device, so it never registers nor calls back.
package com.vivo.push;

import android.content.Context;

public class PushClient {

    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
    }

    public void turnOffPush(IPushActionListener listener) {
    }

    /**
     * The registration id: none.
     */
    public String getRegId() {
        return null;
    }
}
