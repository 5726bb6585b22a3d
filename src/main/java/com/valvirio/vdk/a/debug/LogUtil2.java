/*
 * Builds log text prefixed with the caller's simple class name, method name and line number, and
 * sends it to a Logger from the app's repository. Every logging method here passes a depth of -2
 * to formatValues or formatMessage, which call callerInfo. callerInfo then reads the current
 * thread's stack at FRAME_OFFSET plus depth, index 5. That index counts the fixed frames between
 * getStackTrace and the real caller, so adding or removing a wrapper layer shifts which frame is
 * reported. ViewModelApplication overloads reach the Logger through getRepository().getLog(),
 * Context overloads cast the application context first, and RepositoryOwner overloads call
 * getLog() directly.
 */
package com.valvirio.vdk.a.debug;

import android.content.Context;
import android.support.annotation.NonNull;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.repository.RepositoryOwner;
import com.valvirio.vdk.support.logging.Logger;
import com.valvirio.vdk.util.collection.CollectionUtils;

/**
 * <p>
 * 说明：
 * </p>
 * 日志工具,自封装
 */

public class LogUtil2 {
    /**
     * Both depths are -2, so with FRAME_OFFSET 7 the frame read is s[5]; changing one constant
     * moves only the group of overloads that uses it.
     */
    private static final int CALLER_DEPTH = -2;
    private static final int DEFAULT_DEPTH = -2;
    private static final int FRAME_OFFSET = 7;

    /**
     * Get caller's class name, method name and line number.
     *
     * @param depth offset added to the base stack frame index.
     * @return calling location
     */
    @NonNull
    private static StringBuffer callerInfo(int depth) {
        StringBuffer stringBuffer = new StringBuffer();
        StackTraceElement[] s = Thread.currentThread()
                .getStackTrace();
        // The index is the base offset plus the signed depth, for example 7 + (-2) = 5.
        final int stackOffset = FRAME_OFFSET + depth;
        // When the stack has fewer than stackOffset frames nothing is appended, and the message
        // carries no location prefix.
        if (s.length >= stackOffset) {
            StackTraceElement l = s[stackOffset];
            String fullClassName = l.getClassName();
            // Keeps the text after the last dot, so "com.example.Foo" gives "Foo", and a name
            // without a dot is kept whole because -1 + 1 is 0; the prefix reads like
            // "Foo.bar(L:42) : ".
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            stringBuffer.append(className).append(".").append(l.getMethodName()).append("(L:")
                    .append(l.getLineNumber()).append(") : ");
        }
        return stringBuffer;
    }


    @NonNull
    public static String formatValues(int depth, Object... args) {
        StringBuffer stringBuffer = callerInfo(depth);
        // If CollectionUtils.isEmpty reports args empty, the literal text null follows the prefix;
        // this is the path the Exception overloads take, since they pass no values.
        if (CollectionUtils.isEmpty(args)) {
            stringBuffer.append("null");
        } else {
            // Values are joined with no separator and a null argument becomes the text null, so
            // ("a", null, 3) yields the prefix plus "anull3".
            for (Object arg : args) {
                if (arg == null) {
                    stringBuffer.append("null");
                } else {
                    stringBuffer.append(arg.toString());
                }
            }
        }
        String result = stringBuffer.toString();
        stringBuffer.setLength(0);
        return result;
    }

    @NonNull
    public static String formatMessage(int depth, String format, Object... args) {
        StringBuffer stringBuffer = callerInfo(depth);
        // With no args the format is appended as is, so a % in it is not interpreted; with args, a
        // format that does not match them makes String.format throw from the logging call.
        if (CollectionUtils.isEmpty(args)) {
            stringBuffer.append(format);
        } else {
            stringBuffer.append(String.format(format, args));
        }
        String result = stringBuffer.toString();
        stringBuffer.setLength(0);
        return result;
    }


    //============================================================================================
    // ViewModelApplication
    //============================================================================================

    public static Logger getLogger(@NonNull ViewModelApplication application) {
        // Every ViewModelApplication overload resolves its Logger here on each call rather than
        // caching it.
        return application.getRepository().getLog();
    }

    /**
     * The first logger argument is null here, while the Exception overloads below pass the
     * exception in that position.
     */
    public static void logVerbose(@NonNull ViewModelApplication application, Object... args) {
        getLogger(application).verbose(null, formatValues(CALLER_DEPTH, args));
    }

    /**
     * The message holds only the caller location and the empty-args text; details of e reach the
     * logger only through the first argument.
     */
    public static void logVerbose(@NonNull ViewModelApplication application, Exception e) {
        getLogger(application).verbose(e, formatValues(CALLER_DEPTH));
    }


    public static void logDebug(@NonNull ViewModelApplication application, Object... args) {
        getLogger(application).debug(null, formatValues(CALLER_DEPTH, args));
    }

    public static void logDebug(@NonNull ViewModelApplication application, Exception e) {
        getLogger(application).debug(e, formatValues(CALLER_DEPTH));
    }

    public static void logInfo(@NonNull ViewModelApplication application, Object... args) {
        getLogger(application).info(null, formatValues(CALLER_DEPTH, args));
    }

    public static void logInfo(@NonNull ViewModelApplication application, Exception e) {
        getLogger(application).info(e, formatValues(CALLER_DEPTH));
    }

    public static void logWarn(@NonNull ViewModelApplication application, Object... args) {
        getLogger(application).warn(null, formatValues(CALLER_DEPTH, args));
    }

    public static void logWarn(@NonNull ViewModelApplication application, Exception e) {
        getLogger(application).warn(e, formatValues(CALLER_DEPTH));
    }

    public static void logError(@NonNull ViewModelApplication application, Exception e) {
        getLogger(application).error(e, formatValues(CALLER_DEPTH));
    }

    /**
     * The application context must be a ViewModelApplication, otherwise this cast throws
     * ClassCastException before anything is logged.
     */
    public static void logWarnFromContext(Context context, Exception exception) {
        final ViewModelApplication repositoryOwner = (ViewModelApplication) context.getApplicationContext();
        getLogger(repositoryOwner).warn(exception, formatValues(CALLER_DEPTH));
    }

    public static void logErrorFromContext(Context context, Exception exception) {
        final ViewModelApplication repositoryOwner = (ViewModelApplication) context.getApplicationContext();
        getLogger(repositoryOwner).error(exception, formatValues(CALLER_DEPTH));
    }


    //============================================================================================
    // RepositoryOwner
    //============================================================================================

    public static void verboseFromRepository(RepositoryOwner repositoryOwner, Throwable throwable) {
        // RepositoryOwner overloads take a Throwable and use the owner's Logger directly, with the
        // same location-only message as the Exception overloads above.
        repositoryOwner.getLog().verbose(throwable, formatValues(DEFAULT_DEPTH));
    }


    public static void debugFromRepository(RepositoryOwner repositoryOwner, Throwable throwable) {
        repositoryOwner.getLog().debug(throwable, formatValues(DEFAULT_DEPTH));
    }

    public static void infoFromRepository(RepositoryOwner repositoryOwner, Throwable throwable) {
        repositoryOwner.getLog().info(throwable, formatValues(DEFAULT_DEPTH));
    }

    public static void warnFromRepository(RepositoryOwner repositoryOwner, Throwable throwable) {
        repositoryOwner.getLog().warn(throwable, formatValues(DEFAULT_DEPTH));
    }

    public static void errorFromRepository(RepositoryOwner repositoryOwner, Throwable throwable) {
        repositoryOwner.getLog().error(throwable, formatValues(DEFAULT_DEPTH));
    }


    /**
     * Message overloads without a throwable call the single-argument logger method with a
     * formatted message.
     */
    public static void verboseValue(RepositoryOwner repositoryOwner,  String format, Object... values) {
        repositoryOwner.getLog().verbose(formatMessage(DEFAULT_DEPTH, format, values));
    }

    public static void debugValue(RepositoryOwner repositoryOwner,  String format, Object... values) {
        repositoryOwner.getLog().debug(formatMessage(DEFAULT_DEPTH, format, values));
    }

    public static void infoValue(RepositoryOwner repositoryOwner,  String format, Object... values) {
        repositoryOwner.getLog().info(formatMessage(DEFAULT_DEPTH, format, values));
    }

    public static void warnValue(RepositoryOwner repositoryOwner,  String format, Object... values) {
        repositoryOwner.getLog().warn(formatMessage(DEFAULT_DEPTH, format, values));
    }


    public static void errorValue(RepositoryOwner repositoryOwner,  String format, Object... values) {
        repositoryOwner.getLog().error(formatMessage(DEFAULT_DEPTH, format, values));
    }


    /**
     * Throwable-plus-format overloads combine both: the throwable goes first and the formatted
     * location message second.
     */
    public static void verboseValue(RepositoryOwner repositoryOwner, Throwable throwable,  String format, Object... values) {
        repositoryOwner.getLog().verbose(throwable, formatMessage(DEFAULT_DEPTH, format, values));
    }

    public static void debugValue(RepositoryOwner repositoryOwner, Throwable throwable,  String format, Object... values) {
        repositoryOwner.getLog().debug(throwable, formatMessage(DEFAULT_DEPTH, format, values));
    }

    public static void infoValue(RepositoryOwner repositoryOwner, Throwable throwable,  String format, Object... values) {
        repositoryOwner.getLog().info(throwable, formatMessage(DEFAULT_DEPTH, format, values));
    }

    public static void warnValue(RepositoryOwner repositoryOwner, Throwable throwable,  String format, Object... values) {
        repositoryOwner.getLog().warn(throwable, formatMessage(DEFAULT_DEPTH, format, values));
    }


    /**
     * Same pattern at error level; the depth must stay in step with the other overloads, since all
     * reach callerInfo through the same number of frames.
     */
    public static void errorValue(RepositoryOwner repositoryOwner, Throwable throwable,  String format, Object... values) {
        repositoryOwner.getLog().error(throwable, formatMessage(DEFAULT_DEPTH, format, values));
    }

}
