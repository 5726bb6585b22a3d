package app.crash.core.info;

import android.os.Debug;

/**
 * Memory figures of the current process at the time of a crash.
 */
public class MemoryUtil {

    /**
     * The Java heap (limit, reserved, free) and the native heap (size, allocated, free), in KB.
     */
    public static String getMemoryInfo() {
        Runtime runtime = Runtime.getRuntime();
        return "java heap: max=" + runtime.maxMemory() / 1024 + "KB"
                + ", total=" + runtime.totalMemory() / 1024 + "KB"
                + ", free=" + runtime.freeMemory() / 1024 + "KB\n"
                + "native heap: size=" + Debug.getNativeHeapSize() / 1024 + "KB"
                + ", allocated=" + Debug.getNativeHeapAllocatedSize() / 1024 + "KB"
                + ", free=" + Debug.getNativeHeapFreeSize() / 1024 + "KB";
    }
}
