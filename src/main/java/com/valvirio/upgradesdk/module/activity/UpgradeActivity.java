/*
 * Runs the in-app upgrade flow for one APK described by the parcelable extra the activity is
 * started with. onCreate subscribes handleEvent to messages for a fixed action through
 * ConfigReceiver. startUpdate then installs dialog and upgrade callbacks on the view model and
 * hands it the version, notes, size, URL and file name. Download events reach handleEvent as codes
 * 1011 (progress), 1012 (done) and 1013 (failed), which drive the progress dialog the view model
 * attached; on completion the activity saves version data and installs from the public Downloads
 * folder. Cancelling finishes the activity and sends a local broadcast saying whether the update
 * was forced.
 */
package com.valvirio.upgradesdk.module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.valvirio.upgradesdk.R;
import com.valvirio.upgradesdk.base.ConfigurableDialog;
import com.valvirio.upgradesdk.dialog.DataNetworkPromptDialog;
import com.valvirio.upgradesdk.dialog.UpgradeProgressDialog;
import com.valvirio.upgradesdk.dialog.UpgradePromptDialog;
import com.valvirio.upgradesdk.module.bean.UpgradeInfoBean;
import com.valvirio.upgradesdk.module.receiver.ConfigReceiver;
import com.valvirio.upgradesdk.module.viewmodel.UpgradeViewModel;
import com.valvirio.upgradesdk.utils.ApkInstaller;
import com.valvirio.upgradesdk.utils.PrefsUtil;
import com.valvirio.vdk.input.ToastUtils;
import com.valvirio.vdk.base.activity.BaseActivity;
import com.valvirio.vdk.support.annotation.ViewModelClass;

import java.io.File;
import java.util.TimerTask;

@ViewModelClass(UpgradeViewModel.class)
public class UpgradeActivity extends BaseActivity<UpgradeViewModel> {

    /**
     * Log tag used by handleEvent.
     */
    public static final String TAG = "UpgradeModule";
    //升级对话框
    UpgradePromptDialog upgradePromptDialog;
    //升级进度条对话框
    UpgradeProgressDialog upgradeProgressBarDialog;
    /**
     * Extra key under which the caller passes an UpgradeApkInfoBean (the nested bean, not
     * UpgradeInfoBean), read in onCreate.
     */
    public static final String KEY_UPGRADE_INFO_BEAN = "UpgradeInfoBean";
    LocalBroadcastManager localBroadcastManager;
    //网络提示对话框
    private DataNetworkPromptDialog upgradeDataNetworkPromptDialog;
    private ConfigReceiver receiver;
    /**
     * Kept in a field so onDestroy can unregister the exact instance registered in onCreate.
     */
    private ConfigReceiver.MessageListener listener = new ConfigReceiver.MessageListener() {
        @Override
        public void onMessage(Message msg) {
            handleEvent(msg);
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_upgrade;
    }

    @Override
    protected void setupView() {
        super.setupView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        receiver = new ConfigReceiver(this);
        // The same action string is passed to unregisterListener in onDestroy, so the two must
        // change together.
        receiver.registerListener("com.valvirio.upgradesdk.module.service.action.FOO", listener);
        Intent intent = getIntent();
        if (intent != null) {
            // startUpdate reads fields from this bean straight away, so callers must always supply
            // the extra.
            UpgradeInfoBean.UpgradeApkInfoBean bean = intent.getParcelableExtra(KEY_UPGRADE_INFO_BEAN);
            startUpdate(bean);
        }
    }

    private void startUpdate(UpgradeInfoBean.UpgradeApkInfoBean bean) {
        // 对话框就绪后显示，并保存对应的引用
        getViewModel().setAttachListener(new UpgradeViewModel.DialogAttachListener() {
            @Override
            public void onDialogReady(ConfigurableDialog dialog) {
                // Dialogs are shown over the activity's content root, and references are kept by
                // type so that handleEvent and onDestroy can reach them later.
                dialog.show(findViewById(android.R.id.content));
                if (dialog instanceof UpgradePromptDialog) {
                    upgradePromptDialog = (UpgradePromptDialog) dialog;
                }

                if (dialog instanceof UpgradeProgressDialog) {
                    upgradeProgressBarDialog = (UpgradeProgressDialog) dialog;
                }
            }
        });
        // 升级监听
        getViewModel().setListener(new UpgradeViewModel.UpgradeListener() {
            @Override
            public void onInstall() {
                getLog().info("Download complete, start installation.");
                String apkVersionName = bean.getApkVersionName();
                String apkVersion = bean.getApkVersion();
                String id = bean.getId();
                // Saved when the download finishes, before installation starts, under the keys
                // versionName, versionCode and updateId.
                PrefsUtil.putString("versionName", apkVersionName);
                PrefsUtil.putString("versionCode", apkVersion);
                PrefsUtil.putString("updateId", id);
            }

            @Override
            public void onCancel() {
                getLog().info("Download the cancel.");
                // 获得强制更新的标志位 1:强制
                int forcedUpdateFlag = bean.getForcedUpdateFlag();
                //关闭当前activity
                UpgradeActivity.this.finish();
                Message message = new Message();
                // 强制更新与非强制更新发送不同的消息
                if (1 == forcedUpdateFlag) {
                    message.what = 1;
                } else {
                    message.what = 2;
                }
                //发送广播，通知外界用户取消了升级
                Intent intent = new Intent("com.valvirio.upgradesdk.action.cancel");
                intent.putExtra("com.valvirio.upgradesdk.module.service.extra.PARAM1", message);
                localBroadcastManager.sendBroadcast(intent);
            }
        });

        // 升级信息
        String apkVersionName = bean.getApkVersionName();
        String publishContent = bean.getPublishContent();
        String apkSize = bean.getApkSize();
        String downloadURL = bean.getDownloadURL();
        // Takes the text after the last slash, so ".../pkg/app-1.2.apk" gives "app-1.2.apk"; with
        // no slash, lastIndexOf returns -1 and the whole string is used.
        String fileName = downloadURL.substring(downloadURL.lastIndexOf("/") + 1);
        // Both listeners are set before this call, and case 1012 below calls
        // getListener().onInstall(), so it relies on the upgrade listener set above.
        getViewModel().startUpdate(getPackageName(), apkVersionName, publishContent, apkSize, downloadURL, fileName);
    }

    public void handleEvent(Message msg) {
        int type = msg.what;
        Log.i(TAG, this.getClass().getSimpleName() + ", Handle event:" + type);
        // Codes other than these three are logged above and otherwise ignored.
        switch (type) {
            // 下载进度
            case 1011:
                UpgradeProgressDialog.ProgressHolder progressHolder = upgradeProgressBarDialog.getHolder();
                // If the holder is gone, the case returns early; for 1012 this also skips
                // installation.
                if (progressHolder == null) {
                    return;
                }
                Log.i(TAG, "Download progress:" + msg.obj);
                // msg.obj must be a Float fraction: 0.456f becomes 45.6, and the int cast
                // truncates it to 45.
                progressHolder.getProgressBar().setProgress((int) ((float) msg.obj * 100));
                break;

            // 下载完成
            case 1012:
                progressHolder = upgradeProgressBarDialog.getHolder();
                if (progressHolder == null) {
                    return;
                }
                progressHolder.getProgressBar().setProgress(100);
                getViewModel().setValue(1012, msg);
                getViewModel().getListener().onInstall();
                String fileName = (String) msg.obj;
                getViewModel().configureInstallDialog(upgradePromptDialog);
                // 延迟2秒后安装，然后关闭进度对话框
                new Thread(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + fileName;
                        PrefsUtil.putString("filePath", filePath);
                        ApkInstaller.install(UpgradeActivity.this.getApplication(), new File(filePath));
                        upgradeProgressBarDialog.dismiss();
                    }
                }).start();
                break;

            // 下载失败
            case 1013:
                upgradeProgressBarDialog.dismiss();
                ToastUtils.showToast(getApplication(), R.string.download_fail);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same action and listener instance as onCreate, so that exact registration is
        // removed.
        receiver.unregisterListener("com.valvirio.upgradesdk.module.service.action.FOO", listener);
        if (upgradePromptDialog != null) {
            upgradePromptDialog.dispose();
        }
    }
}
