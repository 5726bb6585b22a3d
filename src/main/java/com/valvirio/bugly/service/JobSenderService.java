/*
 * A scheduled job that uploads stored crash entries. A job carrying "entry_json" parses a new
 * entry and puts it at the front of the saved backlog. It saves the list when offline, and
 * otherwise starts a Sender. Jobs carrying "boot_check" or "NET_READY" resend the backlog, but
 * only when online and the backlog is non-empty. Returning true keeps the job open until Sender
 * calls onSendComplete, which finishes it.
 */
package com.valvirio.bugly.service;

import app.crash.core.net.Sender;
import app.crash.sender.PostFormEntity;
import app.crash.util.BackupUtil;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

import android.support.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
public class JobSenderService extends JobService implements Sender.Callback {

    @Override
    public void onSendComplete(Object arg) {
        // arg is the JobParameters handed to the Sender constructor; false asks the scheduler not
        // to reschedule.
        jobFinished((JobParameters) arg, false);
    }

    @Override
    public boolean onStartJob(JobParameters param) {
        PersistableBundle bundle = param.getExtras();

        if (bundle.containsKey("entry_json")) {
            Log.d("Bugly/JobSender", "onStartJob KEY_ENTRY");

            String fileJson = bundle.getString("files_json");
            String entryJson = bundle.getString("entry_json");
            PostFormEntity entry = new PostFormEntity();
            // An unparsable entry is dropped, and the saved backlog is left untouched.
            if (!entry.parseJson(entryJson, fileJson)) return false; // discard
            List<PostFormEntity> entryList = new ArrayList<>();
            BackupUtil.loadJson(this, entryList);
            entryList.add(0, entry);
            if (!BackupUtil.isNetworkConnected(this)) {
                // Offline, the list is saved with the new entry first, and the job ends by
                // returning false.
                BackupUtil.saveJson(this, entryList);
            } else {
                String appId = bundle.getString("app_key_id");
                String appKey = bundle.getString("app_key_secret");
                boolean debug = bundle.getBoolean("debug_mode", false);
                Sender sender = new Sender(this, appId, appKey, entryList, param, this, debug);
                sender.start();
                return true;
            }
        } else if (bundle.containsKey("boot_check") ||
                bundle.containsKey("NET_READY")) {
            if (!BackupUtil.isNetworkConnected(this)) return false;
            Log.d("Bugly/JobSender", "onStartJob BOOT_CHECK");
            List<PostFormEntity> entryList = new ArrayList<>();
            BackupUtil.loadJson(this, entryList);
            if (entryList.size() > 0) {
                String appId = bundle.getString("app_key_id");
                String appKey = bundle.getString("app_key_secret");
                boolean debug = bundle.getBoolean("debug_mode", false);
                Sender sender = new Sender(this, appId, appKey, entryList, param, this, debug);
                sender.start();
                return true;
            }
        }

        // Returning false tells the scheduler that no work is still pending for this job.
        return false;
    }

    @Override
    public boolean onStopJob(android.app.job.JobParameters params) {
        // true asks the scheduler to reschedule a job that was stopped before it finished.
        return true;
    }
}
