/*
 * Logging contract with five levels, verbose through error, each offering the same six overloads
 * plus a pair of Value methods, for 40 methods in all. The overloads differ in whether a throwable
 * leads, and whether the rest is one message, a format with arguments, or a bare list of values.
 */
package com.valvirio.vdk.support.logging;

/**
 * basic logger interface
 */
public interface Logger {
    void verbose(String message);

    /**
     * When a String is followed by more arguments, Java prefers this overload over
     * verbose(Object...), so the string is taken as the format.
     */
    void verbose(String format, Object... args);

    void verbose(Throwable throwable, String message);

    void verbose(Throwable throwable, String format, Object... args);

    void verbose(Throwable throw1, Object... params);

    void verbose(Object... params);

    void debug(String msg);

    void debug(String format, Object... args);

    void debug(Throwable throwable, String msg);

    void debug(Throwable throwable, String format, Object... args);

    void debug(Throwable throw1, Object... params);

    void debug(Object... params);


    void info(String msg);

    void info(String format, Object... args);

    void info(Throwable throwable, String msg);

    void info(Throwable throwable, String format, Object... args);

    void info(Throwable throw1, Object... params);

    void info(Object... params);

    void warn(String message);

    void warn(String format, Object... args);

    void warn(Throwable throwable, String message);

    void warn(Throwable throwable, String format, Object... args);

    void warn(Throwable throw1, Object... params);

    void warn(Object... params);

    void error(String msg);

    void error(String format, Object... args);

    void error(Throwable throwable, String msg);

    void error(Throwable throwable, String format, Object... args);

    void error(Throwable throw1, Object... params);

    void error(Object... params);


    /**
     * The Value methods take one message, with or without a throwable, and no extra arguments.
     */
    void verboseValue(String message);


    void verboseValue(Throwable throwable, String message);


    void debugValue(String msg);


    void debugValue(Throwable throwable, String msg);


    void infoValue(String msg);


    void infoValue(Throwable throwable, String msg);


    void warnValue(String message);


    void warnValue(Throwable throwable, String message);


    void errorValue(String msg);


    void errorValue(Throwable throwable, String msg);
}
