// Stand-in for Xiaomi's push logger interface (vendor SDK, not served; its obfuscated name is kept).
package com.xiaomi.a.a.a;

public interface a_2 {

    /**
     * Sets the tag.
     */
    void a(String tag);

    /**
     * Logs a message with its throwable.
     */
    void a(String message, Throwable throwable);

    /**
     * Logs a message.
     */
    void b(String message);
}
