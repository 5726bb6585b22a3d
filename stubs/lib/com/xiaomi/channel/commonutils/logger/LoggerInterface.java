// Stand-in for Xiaomi's push logger interface (vendor SDK, not served).
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    /**
     * Sets the tag.
     */
    void setTag(String tag);

    /**
     * Logs a message with its throwable.
     */
    void log(String message, Throwable throwable);

    /**
     * Logs a message.
     */
    void log(String message);
}
