package cn.com.valvirio.mms;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import cn.com.valvirio.mms.config.Endpoint2;
import cn.com.valvirio.mms.core.AvatarFileRequest;
import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dto.BlacklistDto;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.database.dto.ConfigDto;
import cn.com.valvirio.mms.database.dto.InterceptSmsDto;
import cn.com.valvirio.mms.helper.ActivityLifecycleTracker;
import cn.com.valvirio.mms.helper.IAppServiceClient;
import cn.com.valvirio.mms.helper.NotificationHelper;
import cn.com.valvirio.mms.helper.ShareHelper;
import cn.com.valvirio.mms.helper.TaskPlanManager;
import cn.com.valvirio.mms.receivers.AppReceiver;
import cn.com.valvirio.mms.service.ScreenService;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ReceiverRegistry;

import com.android.messaging.BugleApplication;
import com.valvirio.bugly.CrashReport;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vpush.PushClient2;
import com.valvirio.vpush.vendor.PushVendors;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.http.request.UriRequestFactory;
import org.xutils.x;

public class App extends BugleApplication {
    public static boolean debugMode;

    private AppReceiver appReceiver;
    private PushEventHandler lifecycleWatcher;
    private ActivityLifecycleTracker activityCallbacks;
    private ReceiverRegistry appInitializer;

    @Override
    public void onCreate() {
        super.onCreate();
        long start = System.currentTimeMillis();
        // This must run before initLogConfig, which casts x.app() to ViewModelApplication.
        x.Ext.init(this);

        initLogConfig();


        // x.Ext and the log level are set up in every case. Everything after this line runs only
        // in the app's main process (the check in isAppInForeground()).
        if (!MmsUtils.isAppInForeground()) {
            return;
        }

        initDatabase();

        PushClient2.createInstance(this, Endpoint2.tertiaryHost, true);
        //注册EventBus
        EventBus.builder().addIndex(new EventBusSubscriberIndex()).installDefaultEventBus();

        LogUtil.i("====regId: " + PushVendors.getVivoRegId(this));
        lifecycleWatcher = new PushEventHandler();
        appReceiver = new AppReceiver();
        appReceiver.register(this);

        activityCallbacks = new ActivityLifecycleTracker();
        registerActivityLifecycleCallbacks(activityCallbacks);

        IAppServiceClient.getInstance(this);

        appInitializer = new ReceiverRegistry();
        appInitializer.registerReceivers(getApplicationContext());

        initInBackground();
        if (x.isDebug())
            LogUtil.e(String.format("\n" +
                    ".\n" +
                    ".\n" +
                    ".\n" +
                    ".\n" +
                    ".\n" +
                    ".\n" +
                    ".\n" +
                    ".\n" +
                    ".\n" +
                    ".\n" +
                    ".\n" +
                    "cost time = %d millis\n" +
                    "=======================================================" +
                    "ThreadId" + Thread.currentThread().getId(), (System.currentTimeMillis() - start)));
    }


    private void initInBackground() {
        // This runs on a worker thread, and onCreate returns without waiting. Code that runs early
        // must not assume these helpers are ready.
        x.task().run(() -> {
            UriRequestFactory.registerRequestClass("ValvirioImg", AvatarFileRequest.class);
            ShareHelper.initSdk(App.this);
            initCrashReport();
            TaskPlanManager.startService(getApplicationContext());

            MmsUtils.resetRuntimeCaches();
            ScreenService.start(getApplicationContext());

            EventSender.send(100009);
            EventSender.send(800010);
            EventSender.send(800011);

            NotificationHelper.preload(App.this);
            try {
                // Writing system settings can throw without the permission. The error is caught so
                // that NotificationHelper.init below still runs.
                Settings.System.putInt(App.this.getContentResolver(), App.this.getPackageName(), 1);
            } catch (Exception e) {
                LogUtil.e("", e);
            }

            NotificationHelper.init(App.this);
        });
    }

    @Override
    public void onTerminate() {
        // 程序销毁回调
        super.onTerminate();
        lifecycleWatcher.unregisterBus();
        unregisterActivityLifecycleCallbacks(activityCallbacks);
        IAppServiceClient.destroy();
        // These fields are null when onCreate returned early at the main-process check.
        if (appReceiver != null) {
            appReceiver.unregister(this);
        }
        if (appInitializer != null) {
            appInitializer.unregisterReceivers(getApplicationContext());
        }
    }

    private void initCrashReport() {
        CrashReport.getInstance().init(this, "YOUR_CRASH_APP_ID", "YOUR_CRASH_APP_KEY");

        CrashReport.getInstance().setDebugMode(true);
        CrashReport.getInstance().setAppChannel("prd");
    }

    public static void initLogConfig() {
        LogUtil.customTagPrefix = "ValvirioM";
        boolean isDebug = ConfigDao.getBoolean("key_isDebug", false);
        Log.i(LogUtil.customTagPrefix, " initLogConfig  : " + isDebug);
        x.Ext.setDebug(isDebug);
        ((ViewModelApplication) x.app()).getRepository().getLog().setLevel(isDebug ? Log.VERBOSE : Log.WARN);
    }

    private static String readProcCmdline(int pid) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(
                    new FileReader("/proc/" + pid + "/cmdline")
            );
            String proc = in.readLine();
            if (!TextUtils.isEmpty(proc)) {
                proc = proc.trim();
            }
            return proc;
        } catch (Throwable ignore) {
            ignore.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 初始化mdb数据库
     */
    private void initDatabase() {
        // DB_NAME must be set before create() so the helper opens this file.
        DBHelper.DB_NAME = "ValvirioM.db";
        DBHelper.create();

        // This writes back the current value, false by default, so the key is present after the
        // first start.
        ConfigDao.putBoolean("del_read", ConfigDao.getBoolean("del_read", false));
        transferOldDatabase();
    }

    /**
     * 转移旧数据
     */
    private void transferOldDatabase() {
        // The ConfigDto table must exist before ConfigDao reads the migration flag below.
        if (!DBHelper.tableIsExist(ConfigDto.class)) {
            DBHelper.createTableIfNotExist(ConfigDto.class);
        }

        boolean isDBUpdate = ConfigDao.getBoolean("is_already_update", false);
        String oldDbPath = "/data/data/cn.com.valvirio.mms/databases/dbname.db";

        // The migration is skipped when the old file is missing or empty, or when
        // "is_already_update" was set by an earlier run that finished.
        if (!MediaFileUtils.isFileNonEmpty(oldDbPath) || isDBUpdate) {
            LogUtil.w("++++ 不存在");
            return;
        }
        // Copying runs off the main thread. The flag check above runs on the calling thread.
        x.task().run(() -> {
            try {
                SQLiteDatabase oldMDB = SQLiteDatabase.openDatabase(oldDbPath, null, SQLiteDatabase.OPEN_READWRITE);
                LogUtil.w("++++ 存在存在");
                // step 1:检查旧数据是否在使用
                if (!isOldDbInUse(oldMDB)) {
                    return;
                }

                // step 2:根据版本号检查旧数据是否被转移
                if (oldMDB.getVersion() >= 1000) {
                    return;
                }
                // step 3:转移黑名单
                transferBlacklist(oldMDB);

                // step 4:转移拦截短信
                transferInterceptSms(oldMDB);

                // step 5:转移聊天记录
                transferChatMsgs(oldMDB);

                // Each transfer method catches its own errors, so both flags are still written
                // when a single table fails to copy. Only a failure to open the old file, or in
                // the checks, leaves them unset and lets the next start try again.
                ConfigDao.putBoolean("is_already_update", true);
                ConfigDao.putBoolean("is_db_update", true);

            } catch (Exception e) {
                LogUtil.e("", e);
            }
        });
    }

    /**
     * 扫描发给vargo账号的短信
     */
    private void scanValvirioSms(SQLiteDatabase mdb) {
        Cursor c = null;
        try {
            ContentResolver cr = x.app().getContentResolver();
            Uri uri = Uri.parse("content://sms");
            String[] projection = {"_id, subject, body FROM sms WHERE subject IS NULL AND body like '$#VALVIRIO%' AND body like '%</msg>' --"};
            c = cr.query(uri, projection, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    c.getString(c.getColumnIndex("body"));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        } finally {
            IOUtil.closeQuietly(c);
        }
    }


    /**
     * 检查旧数据库中的配置数据是否在使用中
     */
    private boolean isOldDbInUse(SQLiteDatabase mdb) {
        Cursor c = null;
        String use = "";
        try {
            c = mdb.rawQuery("SELECT USE FROM userinfo", null);
            if (c != null && c.moveToFirst()) {
                do {
                    use = c.getString(c.getColumnIndex("USE"));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        } finally {
            IOUtil.closeQuietly(c);
        }
        // Only the USE value of the last row counts. An empty table or a failed query leaves ""
        // and returns false.
        return "1".equals(use);
    }

    /**
     * 转移聊天记录
     */
    private void transferChatMsgs(SQLiteDatabase oldMDB) {
        Cursor cursor = null;
        try {
            // Every column is read because transferChatMsg maps the row from the cursor.
            cursor = oldMDB.rawQuery("SELECT * FROM table_group_chat_msg", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ChatMsgDto chatMsgDto = new ChatMsgDto();
                    chatMsgDto.transferChatMsg(chatMsgDto, cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        } finally {
            IOUtil.closeQuietly(cursor);
        }
    }

    /**
     * 转移拦截短信
     */
    private void transferInterceptSms(SQLiteDatabase oldMDB) {
        // try-with-resources closes the cursor even when a row transfer throws.
        try (Cursor cursor = oldMDB.rawQuery("SELECT * FROM interceptsms", null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    InterceptSmsDto interceptSmsDto = new InterceptSmsDto();
                    interceptSmsDto.transferInterceptSms(interceptSmsDto, cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * 转移黑名单
     */
    private void transferBlacklist(SQLiteDatabase oldMDB) {
        try (Cursor cursor = oldMDB.rawQuery("SELECT NAME, PHONE FROM blackList", null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BlacklistDto blacklistDto = new BlacklistDto();
                    blacklistDto.transferBlacklist(blacklistDto, cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

}
