// Stand-in for Huawei's HMS push agent (vendor SDK, not served): no HMS on this device, so nothing ever calls back.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

public class HMSAgent {

    /**
     * Receives the result code of an HMS request.
     */
    public interface ResultHandler {
        void onResult(int rst);
    }

    public static boolean init(Application application) {
        return false;
    }

    public static void connect(Activity activity, ResultHandler handler) {
    }

    public static class Push {

        public static void getToken(ResultHandler handler) {
        }

        public static void deleteToken(String token, ResultHandler handler) {
        }

        public static void enableReceiveNotifyMsg(boolean enable, ResultHandler handler) {
        }

        public static void enableReceiveNormalMsg(boolean enable, ResultHandler handler) {
        }
    }
}
