/*
 * Downloads an APK through the system DownloadManager and reports progress as local broadcasts. A
 * start intent with ACTION_HANDLE_DOWNLOAD carries the URL and file name. enqueueDownload queues
 * the request, and a single-thread scheduler then reads its status every 500 ms and posts each
 * reading to the handler. The handler broadcasts Messages under ACTION_HANDLE_DOWNLOAD: 1011 with
 * a progress fraction, 1012 with the file name on success, and 1013 on failure. A ConfigReceiver
 * listening for ACTION_POST_MESSAGE lets a 1014 Message remove the download and stop polling.
 */
package com.valvirio.upgradesdk.module.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.valvirio.upgradesdk.module.receiver.ConfigReceiver;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DownloadService extends Service {

    /**
     * Serves both as the command action that starts a download and as the broadcast action for
     * progress reports sent by the handler.
     */
    public static final String ACTION_HANDLE_DOWNLOAD = "com.valvirio.upgradesdk.module.service.action.FOO";
    public static final String ACTION_POST_MESSAGE = "com.valvirio.upgradesdk.module.service.action.AOO";

    /**
     * In start intents PARAM1 holds the download URL and PARAM2 the file name. In broadcasts
     * PARAM1 holds a Message.
     */
    public static final String EXTRA_PARAM1 = "com.valvirio.upgradesdk.module.service.extra.PARAM1";
    public static final String EXTRA_PARAM2 = "com.valvirio.upgradesdk.module.service.extra.PARAM2";

    private DownloadManager downLoadManager;
    private long downLoadId;

    private ConfigReceiver configReceiver;

    private String downloadUrl;
    String fileName;
    private ScheduledExecutorService scheduler;

    /**
     * Bound to the looper of the thread that creates the service, so poller readings are handled
     * there. msg.what is a DownloadManager status, arg1 the bytes so far and arg2 the total bytes,
     * as packed by pollProgress.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.i("UpgradeModule", getClass().getSimpleName() + ", msg.what:" + msg.what);
            Intent intent = new Intent(ACTION_HANDLE_DOWNLOAD);
            Message data = new Message();
            // Every reading produces one broadcast at the end. For pending, paused and any other
            // status, data keeps what 0 and a null obj.
            switch (msg.what) {
                case DownloadManager.STATUS_FAILED:
                    Log.i("UpgradeModule", "Download fail.");
                    data.what = 1013;
                    // A failure still reports the fraction reached. For example, arg1 400 and arg2
                    // 1000 give 0.4.
                    data.obj = msg.arg1 / (float) msg.arg2;
                    stopPolling();
                    break;
                case DownloadManager.STATUS_PENDING:
                    Log.i("UpgradeModule", "Download delay.");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Log.i("UpgradeModule", "Downloading.");
                    // Progress is sent only when both counts are known. queryProgress returns -1
                    // when it finds no row, and DownloadManager reports a total of -1 while the
                    // size is unknown. For example, 250 of 1000 bytes gives 0.25.
                    if (msg.arg1 >= 0 && msg.arg2 > 0)  {
                        data.what = 1011;
                        // 转换成进度比例
                        data.obj = msg.arg1 / (float) msg.arg2;
                    }
                    break;
                case DownloadManager.STATUS_PAUSED:
                    Log.i("UpgradeModule", "Download pause.");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.i("UpgradeModule", "Download done.");
                    // Success sends two broadcasts: first a 1011 with progress 1.0, then 1012 with
                    // the file name. The second uses a fresh Intent and Message so the first
                    // broadcast is not altered. Receivers therefore see full progress before the
                    // completion.
                    data.what = 1011;
                    data.obj = 1.0f;
                    intent.putExtra(EXTRA_PARAM1, data);
                    localBroadcastManager.sendBroadcast(intent);
                    intent = new Intent(ACTION_HANDLE_DOWNLOAD);
                    data = new Message();
                    data.what = 1012;
                    data.obj = fileName;
                    // Polling stops on success and on failure, so no readings follow the final
                    // report. stopPolling also clears handler messages that are still queued.
                    stopPolling();
                    break;
            }
            Log.d("UpgradeModule", "Download data, what:" + data.what + ", obj:" + data.obj);
            intent.putExtra(EXTRA_PARAM1, data);
            localBroadcastManager.sendBroadcast(intent);
            return true;
        }
    });

    /**
     * Forwards Messages that ConfigReceiver delivers for ACTION_POST_MESSAGE to handleEvent.
     */
    private ConfigReceiver.MessageListener messageListener = new ConfigReceiver.MessageListener() {
        @Override
        public void onMessage(Message msg) {
            handleEvent(msg);
        }
    };
    private Runnable progressPoller = new Runnable() {
        @Override
        public void run() {
            pollProgress();
        }
    };
    LocalBroadcastManager localBroadcastManager;

    public DownloadService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        configReceiver = new ConfigReceiver(this);
        configReceiver.registerListener(ACTION_POST_MESSAGE, messageListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started with intents and offers no binding.
        return null;
    }

    protected void handleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_HANDLE_DOWNLOAD.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                startDownload(param1, param2);
            }
        }
    }

    private void startDownload(String param1, String param2) {
        // Both the URL and the file name must be non-empty. Otherwise the intent is ignored and
        // nothing is queued.
        if (!TextUtils.isEmpty(param1) && !TextUtils.isEmpty(param2)) {
            downloadUrl = param1;
            fileName = param2;
            Log.i("UpgradeModule", "Apk下载路径传递成功：" + downloadUrl);
            enqueueDownload(param1, param2);
        }
    }

    public void handleEvent(Message msg) {
        int what = msg.what;
        Log.i("UpgradeModule", getClass().getSimpleName() + "Handle event:" + what);
        switch (what) {
            // 1014 is the cancel code that UpgradeViewModel.stopDownload broadcasts. It expects a
            // download to have been enqueued, because downLoadManager is assigned only in
            // enqueueDownload.
            case 1014:
                downLoadManager.remove(downLoadId);
                stopPolling();
                break;
        }
    }

    private void enqueueDownload(String url, String filePath) {
        downLoadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // Stops any earlier poller before a new enqueue so that two schedulers do not poll at
        // once. downLoadId is then overwritten, so only the newest download is tracked.
        stopPolling();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedOverRoaming(true);
        request.setVisibleInDownloadsUi(true);
        // The file is saved in the public Downloads directory under the given name.
        // UpgradeViewModel checks the same path before offering to install.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filePath);
        request.setAllowedOverMetered(true);
        request.setMimeType("application/vnd.android.package-archive");
        downLoadId = downLoadManager.enqueue(request);
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first poll runs at once, then every 500 ms on the scheduler's own thread. Results
        // reach the handler's thread through sendMessage.
        scheduler.scheduleAtFixedRate(
                progressPoller,
                0,
                500,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Packs one status reading into a handler Message: what is the status, arg1 the bytes so far
     * and arg2 the total bytes.
     */
    final void pollProgress() {
        int[] status = queryProgress(downLoadId);
        Message message = handler.obtainMessage(status[2], status[0], status[1]);
        handler.sendMessage(message);
    }

    // bytes so far, total bytes, status
    private int[] queryProgress(long downloadId) {
        // These defaults are returned when no row exists: -1 bytes, a total of -1 and status 0.
        // Status 0 matches no case in the handler.
        int[] status = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downLoadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                status[0] = cursor.getInt(cursor.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                status[1] = cursor.getInt(cursor.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                status[2] = cursor.getInt(
                        cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    final void stopPolling() {
        // Can be called repeatedly, since an already shut-down scheduler is skipped. Clearing the
        // handler drops readings that are queued but not yet handled.
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing this listener lets ConfigReceiver unregister itself once no listeners remain.
        configReceiver.unregisterListener(ACTION_POST_MESSAGE, messageListener);
        stopPolling();
    }
}
