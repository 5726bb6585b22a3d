/*
 * Base for Logger implementations that holds the tag, given directly or taken from the
 * application's package name. It also offers two formatting helpers backed by LogUtil2: one for a
 * bare list of values, one for a message with arguments.
 */
package com.valvirio.vdk.support.logging;

import com.valvirio.vdk.a.debug.LogUtil2;
import com.valvirio.vdk.base.application.BaseApplication;

public abstract class AbstractLogger implements Logger {

    private String tag = "VDK";

    public AbstractLogger(String tag) {
        this.tag = tag;
    }

    public AbstractLogger(BaseApplication baseApplication) {
        this(baseApplication.getPackageName());
    }

    public String getTag() {
        return tag;
    }

    protected String format(Object... params) {
        return LogUtil2.formatValues(0, params);
    }

    protected String format(String msg, Object... args) {
        return LogUtil2.formatMessage(0, msg, args);
    }
}
