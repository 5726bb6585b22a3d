package com.android.ex.photo.util;

import android.os.Build;
import android.os.Trace;

/**
 * methods for adding trace markers.
 */
public abstract class TraceUtils {

    /**
     * Begins a trace section.
     */
    public static void beginTrace(String name) {
        // android.os.Trace exists from API 18. On older releases both calls are skipped, so begin
        // and end stay paired as no-ops.
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.beginSection(name);
        }
    }

    /**
     * Ends a trace section.
     */
    public static void endTrace() {
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.endSection();
        }
    }
}
