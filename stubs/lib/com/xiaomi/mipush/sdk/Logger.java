// Stand-in for Xiaomi's push logger (vendor SDK, not served; its obfuscated name is kept): the SDK stand-in logs nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class i {

    /**
     * Sets the logger the SDK writes to.
     */
    public static void a(Context context, com.xiaomi.a.a.a.a_2 logger) {
    }
}
