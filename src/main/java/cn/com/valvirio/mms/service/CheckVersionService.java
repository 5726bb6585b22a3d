/*
 * Handles start intents by their int "type" extra: 0 launches a VersionChecker and 1 an
 * ApkDownloadThread. Each thread is kept in a field, so a second request of the same kind is
 * ignored while that field is set. installApk passes a downloaded package to the system installer,
 * and isTriggerAllowed limits triggers to one per two seconds through lastTriggerTime.
 */
package cn.com.valvirio.mms.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import java.io.File;

import org.xutils.x;

/**
 * 检查软件版本更新服务
 */
public class CheckVersionService extends Service {

    /** 上次APK更新/检查触发时间 */
    private long lastTriggerTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 从外部启动时,根据类型启动对应任务
     * @param intent - 参与类型
     */
    private void handleIntent(Intent intent) {
        if (null == intent) {
            return;
        }

        // A missing "type" extra reads as -1 and falls to the default branch, so the intent is
        // ignored.
        int type = intent.getIntExtra("type", -1);
        switch (type) {
            /* 检查更新 */
            case 0:
                startCheck(intent);
                break;
            /* 开启APK下载 */
            case 1:
                startUpdate();
                break;
            default:
                break;
        }
    }

    /**
     * 启动检查
     * @param intent - 检查参数
     */
    private void startCheck(Intent intent) {
        // 防止重复触发
        if (null != checkTask) {
            return;
        }

        // 检查APK更新请求来源
        int checkFrom = intent.getIntExtra("check_from", -1);
        // The check_from value, which is -1 when absent, is handed to the callback together with
        // this service.
        checkTask = new VersionChecker(new CheckVersionCallbackImpl(this, checkFrom));
        checkTask.start();
    }

    /**
     * 启动更新
     */
    private void startUpdate() {
        // 防止重复触发
        if (null != updateTask) {
            return;
        }
        updateTask = new ApkDownloadThread(new ApkDownloadListenerImpl(this));
        updateTask.start();
    }

    /**
     * 安装APK更新包
     * @param filePath - APK更新包路径
     */
    void installApk(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a Service context
        // rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 适配Android N 文件权限问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri = FileProvider.getUriForFile(x.app(), "cn.com.valvirio.mms.provider", new File(filePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        }

        startActivity(intent);
    }

    /**
     * 判定这次更新/检查是否允许触发（距上次触发至少2秒）
     * @return true : 允许触发 ； false : 丢弃不处理
     */
    final boolean isTriggerAllowed() {
        long now = System.currentTimeMillis();
        // Example: with the last trigger at 10000 ms, a call at 11500 is dropped and leaves
        // lastTriggerTime unchanged, while a call at 12000 passes and moves it to 12000; the first
        // call passes because lastTriggerTime starts at 0.
        if (now - lastTriggerTime >= 2000) {
            lastTriggerTime = now;
            return true;
        }
        return false;
    }

    /** APK检查任务 */
    VersionChecker checkTask;

    /** APK更新任务 */
    ApkDownloadThread updateTask;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and works only through start intents.
        return null;
    }
}
