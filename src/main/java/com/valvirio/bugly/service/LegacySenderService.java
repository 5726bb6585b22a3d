/*
 * Does the same upload work as the job service, but as a started service. It keeps at most one
 * Sender in a field. While that sender is running, a new entry is added to it instead of starting
 * another sender. When offline, new entries are saved to the backlog. "boot_check" and "NET_READY"
 * starts resend the backlog. onSendComplete clears the sender and stops the service.
 */
package com.valvirio.bugly.service;

import app.crash.core.net.Sender;
import app.crash.sender.PostFormEntity;
import app.crash.util.BackupUtil;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class LegacySenderService extends Service
        implements Sender.Callback {
    /**
     * Non-null and running means an upload is in progress; onSendComplete resets it to null.
     */
    public Sender sender;

    @Override
    public void onSendComplete(Object dummy) {
        sender = null;
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.hasExtra("entry_json")) {
            String entryJson = intent.getStringExtra("entry_json");
            String filesJson = intent.getStringExtra("files_json");
            PostFormEntity entry = new PostFormEntity();
            // An entry that cannot be parsed is dropped. The service stops unless a sender is running.
            if (!entry.parseJson(entryJson, filesJson)) { // discard
                if (sender == null || !sender.running) stopSelf(startId);
                return Service.START_NOT_STICKY;
            }
            if (!BackupUtil.isNetworkConnected(this)) {
                List<PostFormEntity> entryList = new ArrayList<>();
                BackupUtil.loadJson(this, entryList);
                // The new entry goes in front of the loaded backlog before everything is saved.
                entryList.add(0, entry);
                BackupUtil.saveJson(this, entryList);
                stopSelf();
                return Service.START_REDELIVER_INTENT;
            }
            if (sender != null && sender.running) {
                // we already have a thread running, only add to it
                sender.addEntry(entry);
            } else {
                List<PostFormEntity> entryList = new ArrayList<>();
                BackupUtil.loadJson(this, entryList);
                // The backlog is merged with the new entry at the front, and all of it is sent in
                // one run.
                entryList.add(0, entry);

                String appId = intent.getStringExtra("app_key_id");
                String appKey = intent.getStringExtra("app_key_secret");
                boolean debug = intent.getBooleanExtra("debug_mode", false);

                // No JobParameters exist here, so null is passed; onSendComplete ignores its
                // argument.
                sender = new Sender(this, appId, appKey, entryList, null, this, debug);
                sender.start();
            }
        } else if (intent.hasExtra("boot_check") ||
                intent.hasExtra("NET_READY")) {
            if (!BackupUtil.isNetworkConnected(this)) {
                if (sender == null || !sender.running) stopSelf(startId);
                return Service.START_REDELIVER_INTENT;
            }
            // A running sender is already uploading, so no second one is started.
            if (sender != null && sender.running) return Service.START_REDELIVER_INTENT;
            List<PostFormEntity> entryList = new ArrayList<>();
            BackupUtil.loadJson(this, entryList);
            if (entryList.size() > 0) {
                String appId = intent.getStringExtra("app_key_id");
                String appKey = intent.getStringExtra("app_key_secret");
                boolean debug = intent.getBooleanExtra("debug_mode", false);
                sender = new Sender(this, appId, appKey, entryList, null, this, debug);
                sender.start();
            } else {
                // The backlog is empty and nothing is left to send, so only this start is stopped.
                stopSelf(startId);
            }
        }
        return Service.START_REDELIVER_INTENT;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
