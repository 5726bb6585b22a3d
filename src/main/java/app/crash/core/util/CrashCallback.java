package app.crash.core.util;

/**
 * What NativeCrashHandler calls back on a crash. The callback methods come with the interfaces
 * that extend this one, such as com.valvirio.bugly.CrashReport.CrashListener.
 */
public interface CrashCallback {
}
