/*
 * Logger that writes every call to android.util.Log at the level its method name gives, under the
 * tag held by AbstractLogger. Plain messages go to Log unchanged. Value lists and
 * message-plus-argument calls are first turned into one string by the inherited format helpers,
 * and any throwable is passed as Log's third argument. Only the error methods that take a
 * throwable first run it through unwrapException.
 */
package com.valvirio.vdk.support.logging;

import android.util.Log;

import com.valvirio.vdk.base.application.BaseApplication;

import java.net.UnknownHostException;

public class AndroidLogger extends AbstractLogger {

    /**
     * The tag becomes the application's package name.
     */
    public AndroidLogger(BaseApplication baseApplication) {
        super(baseApplication);
    }

    /**
     * The given tag is used as is.
     */
    public AndroidLogger(String tag) {
        super(tag);
    }

    @Override
    public void verbose(String message) {
        Log.v(getTag(), message);
    }

    @Override
    public void debug(String message) {
        Log.d(getTag(), message);
    }

    @Override
    public void info(String message) {
        Log.i(getTag(), message);
    }

    @Override
    public void warn(String message) {
        Log.w(getTag(), message);
    }

    @Override
    public void error(String message) {
        Log.e(getTag(), message);
    }

    @Override
    public void verbose(Throwable throwable, String message) {
        Log.v(getTag(), message, throwable);
    }

    @Override
    public void debug(Throwable throwable, String message) {
        Log.d(getTag(), message, throwable);
    }

    @Override
    public void info(Throwable throwable, String message) {
        Log.i(getTag(), message, throwable);
    }

    @Override
    public void warn(Throwable throwable, String message) {
        Log.w(getTag(), message, throwable);
    }

    @Override
    public void error(Throwable throwable, String message) {
        // Only error-level calls swap the throwable; verbose through warn log the chain as given.
        throwable = unwrapException(throwable);
        Log.e(getTag(), message, throwable);
    }

    /**
     * The Value methods log a single message through the values formatter, with or without a
     * throwable.
     */
    @Override
    public void verboseValue(String message) {
        // The explicit array makes Java pick format(Object...), routing the message through
        // LogUtil2.formatValues; a bare format(message) would match format(String, Object...) with
        // no arguments instead.
        Log.v(getTag(), format(new Object[]{message}));
    }

    @Override
    public void debugValue(String message) {
        Log.d(getTag(), format(new Object[]{message}));
    }

    @Override
    public void infoValue(String message) {
        Log.i(getTag(), format(new Object[]{message}));
    }

    @Override
    public void warnValue(String message) {
        Log.w(getTag(), format(new Object[]{message}));
    }

    @Override
    public void errorValue(String message) {
        Log.e(getTag(), format(new Object[]{message}));
    }

    @Override
    public void verboseValue(Throwable throwable, String message) {
        Log.v(getTag(), format(new Object[]{message}), throwable);
    }

    @Override
    public void debugValue(Throwable throwable, String message) {
        Log.d(getTag(), format(new Object[]{message}), throwable);
    }

    @Override
    public void infoValue(Throwable throwable, String message) {
        Log.i(getTag(), format(new Object[]{message}), throwable);
    }

    @Override
    public void warnValue(Throwable throwable, String message) {
        Log.w(getTag(), format(new Object[]{message}), throwable);
    }

    @Override
    public void errorValue(Throwable throwable, String message) {
        throwable = unwrapException(throwable);
        Log.e(getTag(), format(new Object[]{message}), throwable);
    }

    @Override
    public void verbose(Object... params) {
        // The params array goes on whole to format(Object...), the same path the Value methods
        // use.
        Log.v(getTag(), format(params));
    }

    @Override
    public void debug(Object... params) {
        Log.d(getTag(), format(params));
    }

    @Override
    public void info(Object... params) {
        Log.i(getTag(), format(params));
    }

    @Override
    public void warn(Object... params) {
        Log.w(getTag(), format(params));
    }

    @Override
    public void error(Object... params) {
        Log.e(getTag(), format(params));
    }

    @Override
    public void verbose(Throwable throwable, Object... params) {
        Log.v(getTag(), format(params), throwable);
    }

    @Override
    public void debug(Throwable throwable, Object... params) {
        Log.d(getTag(), format(params), throwable);
    }

    @Override
    public void info(Throwable throwable, Object... params) {
        Log.i(getTag(), format(params), throwable);
    }

    @Override
    public void warn(Throwable throwable, Object... params) {
        Log.w(getTag(), format(params), throwable);
    }

    @Override
    public void error(Throwable throwable, Object... params) {
        throwable = unwrapException(throwable);
        Log.e(getTag(), format(params), throwable);
    }

    @Override
    public void verbose(String message, Object... params) {
        // A message with arguments goes through format(String, Object...), which hands both to
        // LogUtil2.formatMessage.
        Log.v(getTag(), format(message, params));
    }

    @Override
    public void debug(String message, Object... params) {
        Log.d(getTag(), format(message, params));
    }

    @Override
    public void info(String message, Object... params) {
        Log.i(getTag(), format(message, params));
    }

    @Override
    public void warn(String message, Object... params) {
        Log.w(getTag(), format(message, params));
    }

    @Override
    public void error(String message, Object... params) {
        Log.e(getTag(), format(message, params));
    }

    @Override
    public void verbose(Throwable throwable, String message, Object... params) {
        // The string is built first, and the throwable goes to Log untouched.
        Log.v(getTag(), format(message, params), throwable);
    }

    @Override
    public void debug(Throwable throwable, String message, Object... params) {
        Log.d(getTag(), format(message, params), throwable);
    }

    @Override
    public void info(Throwable throwable, String message, Object... params) {
        Log.i(getTag(), format(message, params), throwable);
    }

    @Override
    public void warn(Throwable throwable, String message, Object... params) {
        Log.w(getTag(), format(message, params), throwable);
    }

    @Override
    public void error(Throwable throwable, String message, Object... params) {
        throwable = unwrapException(throwable);
        Log.e(getTag(), format(message, params), throwable);
    }


    /**
     * Walks the throwable and each of its causes. If any is an UnknownHostException, it returns a
     * new RuntimeException holding only the outermost message; otherwise it returns the original
     * object. For example, an IOException wrapping an UnknownHostException is logged as a
     * RuntimeException with the IOException's message and a stack trace from this method, not the
     * original chain. A null throwable skips the loop and comes back null.
     */
    private Throwable unwrapException(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof UnknownHostException) {
                // The replacement has no cause, so no part of the old chain reaches Log.
                return new RuntimeException(throwable.getMessage());
            }
        }
        return throwable;
    }
}
