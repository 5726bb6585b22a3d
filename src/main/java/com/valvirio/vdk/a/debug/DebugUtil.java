package com.valvirio.vdk.a.debug;

import android.content.Context;
import android.os.Debug;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;

import com.valvirio.vdk.resource.PackageUtil;

/**
 * Debug util
 */
public class DebugUtil {

    /**
     * Start Method Tracing
     * 
     */
    public static void startTracing(){
        Debug.startMethodTracing();
    }
    
    /**
     * Start Method Tracing
     * 
     * @param traceName the output file to write the trace log.
     */
    public static void startTracingTo(String traceName){
        Debug.startMethodTracing(traceName);
    }
    
    /**
     * Start Method Tracing
     * 
     * @param traceName the output file to write the trace log.
     * @param bufferSize buffer size
     */
    public static void startTracingWithSize(String traceName, int bufferSize){
        Debug.startMethodTracing(traceName, bufferSize);
    }

    /**
     * Start Method Tracing
     * 
     * @param traceName the output file to write the trace log.
     * @param bufferSize buffer size
     * @param flags Flags to set up tracing method
     */
    public static void startTracingWithFlags(String traceName, int bufferSize, int flags){
        Debug.startMethodTracing(traceName, bufferSize, flags);
    }
    
    /**
     * Stop Method Tracing
     */
    public static void stopTracing(){
        Debug.stopMethodTracing();
    }

    /**
     * 开启StrictMode
     */
    public static void enableStrictMode(){
        enableThreadStrictMode();
        enableVmStrictMode();
    }

    /**
     * 设置ThreadStrictMode
     */
    public static void enableThreadStrictMode() {
        StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder();

        threadPolicyBuilder.detectAll();
        threadPolicyBuilder.penaltyLog();
        threadPolicyBuilder.penaltyFlashScreen();

        StrictMode.setThreadPolicy(threadPolicyBuilder.build());
    }

    /**
     * 设置VmStrictMode
     */
    public static void enableVmStrictMode() {
        StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();

        vmPolicyBuilder.detectAll();
        vmPolicyBuilder.penaltyLog();

        StrictMode.setVmPolicy(vmPolicyBuilder.build());
    }

    /**
     * Returns milliseconds since January 1, 1970 UTC.
     */
    public static long currentTimeMillis(){
        return System.currentTimeMillis();
    }
    
    /**
     * Returns nanoseconds since the start time of the Java virtual machine.
     */
    public static long nanoTime(){
        return System.nanoTime();
    }

    /**
     * Returns the number of nanoseconds since the start time of the calling thread.
     */
    public static long threadCpuTimeNanos(){
        return Debug.threadCpuTimeNanos();
    }
    
    /**
     * Returns milliseconds since start of thread.
     */
    public static long threadTimeMillis(){
        return SystemClock.currentThreadTimeMillis();
    }

    /**
     * Returns milliseconds since boot, including time spent in sleep.
     */
    public static long elapsedRealtime(){
        return SystemClock.elapsedRealtime();
    }
    
    /**
     * Returns milliseconds since boot, not counting time spent in deep sleep.
     */
    public static long uptimeMillis(){
        return SystemClock.uptimeMillis();
    }

    /**
     * Checks whether the current thread is the main thread.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Checks whether the current process is the app main process.
     * @param context Context
     * @return true if is, otherwise, returns false.
     */
    public static boolean isMainProcess(Context context){
        return context.getApplicationContext().getPackageName().equals(PackageUtil.getProcessName(context));
    }

    /**
     * 主线程check
     */
    public static boolean isMainThreadCheck() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
