package app.crash.core.net;

import android.content.Context;
import android.util.Log;

import app.crash.CrashConfig;
import app.crash.sender.DefaultProgressListener;
import app.crash.sender.DefaultResponseCallback;
import app.crash.sender.HttpUtil;
import app.crash.sender.PostFormEntity;
import app.crash.sender.RequestHeaders;
import app.crash.util.BackupUtil;

import java.util.List;

/**
 * Uploads crash forms one after another on a thread of its own. The first form that fails stops
 * the run, and it and the forms after it go back to the backup file for a later try.
 */
public class Sender {

    /**
     * True from start() until the last form has been taken; forms added meanwhile are sent in the
     * same run.
     */
    public volatile boolean running;

    private final Context context;
    private final String appId;
    private final String appKey;
    private final List<PostFormEntity> entries;
    private final Object param;
    private final Callback callback;
    private final boolean debug;

    public Sender(Context context, String appId, String appKey, List<PostFormEntity> entries,
                  Object param, Callback callback, boolean debug) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.entries = entries;
        this.param = param;
        this.callback = callback;
        this.debug = debug;
    }

    public void addEntry(PostFormEntity entry) {
        synchronized (entries) {
            entries.add(entry);
        }
    }

    public void start() {
        running = true;
        new Thread(this::send, "Bugly/Sender").start();
    }

    private void send() {
        RequestHeaders headers = new RequestHeaders();
        headers.headers.put("app_key_id", appId);
        headers.headers.put("app_key_secret", appKey);
        String url = CrashConfig.getUploadUrl();
        while (true) {
            PostFormEntity entry;
            synchronized (entries) {
                if (entries.isEmpty()) {
                    running = false;
                    break;
                }
                entry = entries.get(0);
            }
            if (debug) Log.d("Bugly/Sender", "send " + entry.getEntryJson());
            if (!HttpUtil.postForm(context, url, headers, entry,
                    new DefaultProgressListener(), new DefaultResponseCallback())) {
                running = false;
                break;
            }
            // Sent: its files are no longer needed.
            entry.deleteFiles();
            synchronized (entries) {
                entries.remove(entry);
            }
        }
        // Whatever is left could not be sent; an empty list leaves the backup file alone.
        if (debug) Log.d("Bugly/Sender", "unsent " + entries.size());
        BackupUtil.saveJson(context, entries);
        callback.onSendComplete(param);
    }

    public interface Callback {
        /**
         * Called on the sender's thread when the run ends, with the object given to the
         * constructor.
         */
        void onSendComplete(Object param);
    }
}
