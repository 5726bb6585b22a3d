// Stand-in for Tencent Bugly's upgrade module (service SDK, not served).
package com.tencent.bugly.beta;

public class Beta {

    public static boolean enableNotification;
}
