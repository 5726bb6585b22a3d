// Stand-in for Xiaomi's push logger (vendor SDK, not served): the SDK stand-in logs nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

    /**
     * Sets the logger the SDK writes to.
     */
    public static void setLogger(Context context, LoggerInterface logger) {
    }
}
