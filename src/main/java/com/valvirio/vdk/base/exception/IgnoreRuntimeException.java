/*
 * An unchecked exception type with no behaviour of its own; each constructor hands its arguments
 * unchanged to the matching RuntimeException constructor.
 */
package com.valvirio.vdk.base.exception;

import android.annotation.TargetApi;
import android.os.Build;

public class IgnoreRuntimeException extends RuntimeException {
    public IgnoreRuntimeException() {
        super();
    }

    public IgnoreRuntimeException(String message) {
        super(message);
    }

    public IgnoreRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public IgnoreRuntimeException(Throwable cause) {
        super(cause);
    }

    /**
     * The two flags let callers turn off suppressed-exception recording and stack-trace capture.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public IgnoreRuntimeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
