package cn.com.valvirio.mms.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Progress of running downloads, by key: a screen registers a callback with download, the
 * downloader reports with updateProgress, and the screen removes the key when done.
 */
public class DownloadManager2 {

    private static final Map<String, ProgressCallback> callbacks = new ConcurrentHashMap<>();

    public static void download(String key, ProgressCallback callback) {
        callbacks.put(key, callback);
    }

    public static void remove(String key) {
        callbacks.remove(key);
    }

    public static void updateProgress(String key, long position, long length) {
        ProgressCallback callback = callbacks.get(key);
        if (callback != null) {
            callback.onProgress(position, length);
        }
    }

    public abstract static class ProgressCallback {
        /**
         * Bytes done so far, then the total.
         */
        public abstract void onProgress(long done, long total);
    }
}
