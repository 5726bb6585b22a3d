/*
 * Each method compares its own fixed android.util.Log priority with the configured level through
 * isLoggable. If the call clears it, the method invokes the delegate method with the same overload
 * and arguments; otherwise it drops the call silently. The level starts at Log.VERBOSE and can be
 * changed at any time with setLevel. setDelegate must be called before the first call that clears
 * the level.
 */
package com.valvirio.vdk.support.logging;

import android.util.Log;

import java.util.Objects;

/**
 * logger that forwards to a delegate only for levels at or above the set level
 */
public class LevelFilterLogger implements Logger {

    /**
     * Null until setDelegate runs; a call that clears the level before then fails with a
     * NullPointerException when the delegate is invoked.
     */
    private Logger delegate;

    /**
     * Log.VERBOSE is the lowest of the five priorities checked here, so by default every call
     * reaches the delegate.
     */
    private int level = Log.VERBOSE;

    /**
     * Any int is accepted with no range check. With Log.WARN (5), debug (3) and info (4) calls are
     * dropped while warn (5) and error (6) pass. A value above Log.ERROR (6) drops every call,
     * since no method here checks a higher priority.
     */
    public void setLevel(int newLevel) {
        level = newLevel;
    }

    public int getLevel() {
        return level;
    }

    public void setDelegate(Logger logger) {
        // A null logger throws NullPointerException with this message before the field is touched,
        // so the previous delegate stays in place.
        Objects.requireNonNull(logger, "Logger must be bot null");
        this.delegate = logger;
    }

    @Override
    public void verbose(String message) {
        // Forwards only when Log.VERBOSE (2) is at least the level, which holds only for levels of
        // 2 or less.
        if (isLoggable(level, Log.VERBOSE)) {
            delegate.verbose(message);
        }
    }

    @Override
    public void debug(String msg) {
        if (isLoggable(level, Log.DEBUG)) {
            delegate.debug(msg);
        }
    }

    @Override
    public void info(String msg) {
        if (isLoggable(level, Log.INFO)) {
            delegate.info(msg);
        }
    }

    @Override
    public void warn(String message) {
        if (isLoggable(level, Log.WARN)) {
            delegate.warn(message);
        }
    }

    @Override
    public void error(String msg) {
        if (isLoggable(level, Log.ERROR)) {
            delegate.error(msg);
        }
    }

    @Override
    public void verbose(Throwable throwable, String message) {
        if (isLoggable(level, Log.VERBOSE)) {
            delegate.verbose(throwable, message);
        }
    }

    @Override
    public void debug(Throwable throwable, String msg) {
        if (isLoggable(level, Log.DEBUG)) {
            delegate.debug(throwable, msg);
        }
    }

    @Override
    public void info(Throwable throwable, String msg) {
        if (isLoggable(level, Log.INFO)) {
            delegate.info(throwable, msg);
        }
    }

    @Override
    public void warn(Throwable throwable, String message) {
        if (isLoggable(level, Log.WARN)) {
            delegate.warn(throwable, message);
        }
    }

    @Override
    public void error(Throwable throwable, String msg) {
        if (isLoggable(level, Log.ERROR)) {
            delegate.error(throwable, msg);
        }
    }

    /**
     * The Value methods use the same priority as their plain counterparts, so setLevel controls
     * both groups together.
     */
    @Override
    public void verboseValue(String message) {
        if (isLoggable(level, Log.VERBOSE)) {
            delegate.verboseValue(message);
        }
    }

    @Override
    public void debugValue(String msg) {
        if (isLoggable(level, Log.DEBUG)) {
            delegate.debugValue(msg);
        }
    }

    @Override
    public void infoValue(String msg) {
        if (isLoggable(level, Log.INFO)) {
            delegate.infoValue(msg);
        }
    }

    @Override
    public void warnValue(String message) {
        if (isLoggable(level, Log.WARN)) {
            delegate.warnValue(message);
        }
    }

    @Override
    public void errorValue(String msg) {
        if (isLoggable(level, Log.ERROR)) {
            delegate.errorValue(msg);
        }
    }

    @Override
    public void verboseValue(Throwable throwable, String message) {
        if (isLoggable(level, Log.VERBOSE)) {
            delegate.verboseValue(throwable, message);
        }
    }

    @Override
    public void debugValue(Throwable throwable, String msg) {
        if (isLoggable(level, Log.DEBUG)) {
            delegate.debugValue(throwable, msg);
        }
    }

    @Override
    public void infoValue(Throwable throwable, String msg) {
        if (isLoggable(level, Log.INFO)) {
            delegate.infoValue(throwable, msg);
        }
    }

    @Override
    public void warnValue(Throwable throwable, String message) {
        if (isLoggable(level, Log.WARN)) {
            delegate.warnValue(throwable, message);
        }
    }

    @Override
    public void errorValue(Throwable throwable, String msg) {
        if (isLoggable(level, Log.ERROR)) {
            delegate.errorValue(throwable, msg);
        }
    }

    @Override
    public void verbose(Object... params) {
        if (isLoggable(level, Log.VERBOSE)) {
            // The params array is handed on as the same Object[], so the delegate's Object...
            // overload receives it as the argument list rather than as one wrapped object.
            delegate.verbose(params);
        }
    }

    @Override
    public void debug(Object... params) {
        if (isLoggable(level, Log.DEBUG)) {
            delegate.debug(params);
        }
    }

    @Override
    public void info(Object... params) {
        if (isLoggable(level, Log.INFO)) {
            delegate.info(params);
        }
    }

    @Override
    public void warn(Object... params) {
        if (isLoggable(level, Log.WARN)) {
            delegate.warn(params);
        }
    }

    @Override
    public void error(Object... params) {
        if (isLoggable(level, Log.ERROR)) {
            delegate.error(params);
        }
    }

    @Override
    public void verbose(Throwable throw1, Object... params) {
        if (isLoggable(level, Log.VERBOSE)) {
            // Throwable and params are forwarded with the same static types, so the delegate's
            // (Throwable, Object...) method is the one called.
            delegate.verbose(throw1, params);
        }
    }

    @Override
    public void debug(Throwable throw1, Object... params) {
        if (isLoggable(level, Log.DEBUG)) {
            delegate.debug(throw1, params);
        }
    }

    @Override
    public void info(Throwable throw1, Object... params) {
        if (isLoggable(level, Log.INFO)) {
            delegate.info(throw1, params);
        }
    }

    @Override
    public void warn(Throwable throw1, Object... params) {
        if (isLoggable(level, Log.WARN)) {
            delegate.warn(throw1, params);
        }
    }

    @Override
    public void error(Throwable throw1, Object... params) {
        if (isLoggable(level, Log.ERROR)) {
            delegate.error(throw1, params);
        }
    }

    @Override
    public void verbose(String format, Object... args) {
        if (isLoggable(level, Log.VERBOSE)) {
            // The String and Object[] static types match the delegate's format overload exactly,
            // so the call is not rerouted to the Object... form.
            delegate.verbose(format, args);
        }
    }

    @Override
    public void debug(String format, Object... args) {
        if (isLoggable(level, Log.DEBUG)) {
            delegate.debug(format, args);
        }
    }

    @Override
    public void info(String format, Object... args) {
        if (isLoggable(level, Log.INFO)) {
            delegate.info(format, args);
        }
    }

    @Override
    public void warn(String format, Object... args) {
        if (isLoggable(level, Log.WARN)) {
            delegate.warn(format, args);
        }
    }

    @Override
    public void error(String format, Object... args) {
        if (isLoggable(level, Log.ERROR)) {
            delegate.error(format, args);
        }
    }

    @Override
    public void verbose(Throwable throwable, String format, Object... args) {
        if (isLoggable(level, Log.VERBOSE)) {
            delegate.verbose(throwable, format, args);
        }
    }

    @Override
    public void debug(Throwable throwable, String format, Object... args) {
        if (isLoggable(level, Log.DEBUG)) {
            delegate.debug(throwable, format, args);
        }
    }

    @Override
    public void info(Throwable throwable, String format, Object... args) {
        if (isLoggable(level, Log.INFO)) {
            delegate.info(throwable, format, args);
        }
    }

    @Override
    public void warn(Throwable throwable, String format, Object... args) {
        if (isLoggable(level, Log.WARN)) {
            delegate.warn(throwable, format, args);
        }
    }

    @Override
    public void error(Throwable throwable, String format, Object... args) {
        if (isLoggable(level, Log.ERROR)) {
            delegate.error(throwable, format, args);
        }
    }

    /**
     * Argument order matters: desired is the configured level, actual is the calling method's
     * priority, and the call passes when actual >= desired. With level Log.INFO (4), isLoggable(4,
     * Log.DEBUG) compares 3 >= 4 and returns false, while isLoggable(4, Log.ERROR) compares 6 >= 4
     * and returns true.
     */
    private boolean isLoggable(int desired, int actual) {
        return actual >= desired;
    }
}
