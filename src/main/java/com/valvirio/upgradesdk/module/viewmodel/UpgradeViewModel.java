/*
 * Runs the upgrade flow's dialogs and hands the download to DownloadService. startUpdate builds a
 * prompt whose download button installs a complete file that is already in Downloads, if there is
 * one. Otherwise it checks the network: on Wi-Fi it goes straight to a progress dialog, and on
 * other networks it asks first. Dialogs are handed to the DialogAttachListener for display, and
 * the progress dialog starts the service only when it reports being shown. Cancelling the progress
 * dialog broadcasts a 1014 Message to the service and then stops it.
 */
package com.valvirio.upgradesdk.module.viewmodel;

import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.valvirio.upgradesdk.R;
import com.valvirio.upgradesdk.base.ConfigurableDialog;
import com.valvirio.upgradesdk.base.DialogBase.DialogLifecycleListener;
import com.valvirio.upgradesdk.dialog.DataNetworkPromptDialog;
import com.valvirio.upgradesdk.dialog.UpgradeProgressDialog;
import com.valvirio.upgradesdk.dialog.UpgradePromptDialog;
import com.valvirio.upgradesdk.module.service.DownloadService;
import com.valvirio.upgradesdk.utils.ApkInstaller;
import com.valvirio.upgradesdk.utils.FileSizeUtil;
import com.valvirio.upgradesdk.utils.NetworkUtil;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.input.ToastUtils;
import com.valvirio.vdk.support.annotation.ViewModelBizType;

import java.io.File;

public class UpgradeViewModel extends BaseViewModel {

    // 下载完成提示
    UpgradeListener listener;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Receives each dialog built here. While it is null, attachDialog drops the dialog and nothing
     * is displayed.
     */
    private DialogAttachListener attachListener;

    public UpgradeViewModel(@NonNull ViewModelApplication application) {
        super(application);
        localBroadcastManager = LocalBroadcastManager.getInstance(application);
    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    public UpgradeListener getListener() {
        return listener;
    }

    public void setAttachListener(DialogAttachListener attachListener) {
        this.attachListener = attachListener;
    }

    public void startUpdate(
            final String packageName,
            final String versionName,
            final String releaseNotes,
            final String size,
            final String downloadUrl,
            final String fileName) {
        Log.d("UpgradeModule", "startUpdate packageName:" + packageName +
                ",version:" + versionName + ",fileName:" + fileName);

        final UpgradePromptDialog upgradeDialog = buildUpgradeDialog(versionName, releaseNotes, size);
        // Any dismissal of the prompt, including the one triggered by its cancel button, reaches
        // listener.onCancel.
        upgradeDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        upgradeDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradeDialog.dismiss();
            }
        });
        upgradeDialog.setDownloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查文件是否存在
                String path = Environment.getExternalStorageDirectory() + File.separator + "Download" + File.separator + fileName;
                File file = new File(path);
                // size is the expected byte count as a decimal string. A file counts as complete
                // only when its length matches exactly, for example 5242880 bytes against
                // "5242880".
                long fileSize = Long.parseLong(size);
                if (file.exists() && file.length() == fileSize) {
                    ApkInstaller.install(getApplicationContext(), file);
                    // After installing, the prompt's cancel text changes to the install-now string
                    // and the method returns without downloading.
                    configureInstallDialog(upgradeDialog);
                    if (listener != null) {
                        listener.onInstall();
                    }
                    return;
                }
                Log.e("UpgradeModule", "file not exists.");
                // 检查网络
                if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
                    ToastUtils.showToast(getApplicationContext(), R.string.please_check_network);
                    return;
                }
                boolean isWifi = NetworkUtil.isWifiConnected(getApplicationContext());
                Log.e("UpgradeModule", "isWifi:" + isWifi);
                if (isWifi) {
                    confirmDownload(packageName, downloadUrl, fileName);
                } else {
                    // Off Wi-Fi, the user must confirm in a second dialog before the download
                    // starts.
                    final DataNetworkPromptDialog downloadChoiceDialog = buildDownloadChoiceDialog();
                    downloadChoiceDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadChoiceDialog.dismiss();
                        }
                    });
                    downloadChoiceDialog.setDownloadListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDownload(packageName, downloadUrl, fileName);
                            downloadChoiceDialog.dismiss();
                        }
                    });
                    attachDialog(downloadChoiceDialog);
                }
            }
        });
        // Only the prompt is handed over here. The other dialogs are built later, from its button
        // listeners.
        attachDialog(upgradeDialog);
    }

    private void attachDialog(ConfigurableDialog dialog) {
        if (attachListener != null) {
            attachListener.onDialogReady(dialog);
        }
    }

    private UpgradePromptDialog buildUpgradeDialog(String releaseVersion, String releaseNotes, String totalSize) {
        // totalSize must parse as a long. It is formatted into the upgrade_size string, and the
        // version goes into the version string.
        String fileSize = FileSizeUtil.formatSize(Long.parseLong(totalSize));
        UpgradePromptDialog.PromptConfig config = new UpgradePromptDialog.PromptConfig()
                .setVersion(String.format(getApplication().getString(R.string.version), releaseVersion))
                .setContent(releaseNotes)
                .setSize(String.format(getApplication().getString(R.string.upgrade_size), fileSize));
        UpgradePromptDialog dialog = new UpgradePromptDialog(getApplicationContext());
        dialog.setConfigAndBind(config);
        return dialog;
    }

    public UpgradePromptDialog configureInstallDialog(UpgradePromptDialog dialog) {
        UpgradePromptDialog.PromptConfig config = dialog.getConfig();
        // Changes only the cancel-button text of the existing config, then rebinds the dialog with
        // it.
        config.cancelText = this.getApplication().getString(R.string.install_now);
        dialog.setConfigAndRebind(config);
        return dialog;
    }

    private UpgradeProgressDialog buildCancelDialog() {
        // Built with a null config. Its cancel button stops the download before dismissing.
        final UpgradeProgressDialog dialog = (UpgradeProgressDialog) new UpgradeProgressDialog(getApplicationContext())
                .setConfigAndBind(null);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopDownload();
                dialog.dismiss();
            }
        });
        return dialog;
    }

    final DataNetworkPromptDialog buildDownloadChoiceDialog() {
        DataNetworkPromptDialog.DataNetworkPromptConfig config = new DataNetworkPromptDialog.DataNetworkPromptConfig()
                .setTitle(getApplication().getString(R.string.download_later))
                .setContent(getApplication().getString(R.string.still_download));
        DataNetworkPromptDialog dialog = new DataNetworkPromptDialog(getApplicationContext());
        return (DataNetworkPromptDialog) dialog.setConfigAndBind(config);
    }

    final void confirmDownload(final String packageName, final String downloadUrl, final String fileName) {
        UpgradeProgressDialog cancelDialog = buildCancelDialog();
        // The download starts from onShown, so the service runs only if the host actually displays
        // the progress dialog.
        cancelDialog.setLifecycleListener(new DialogLifecycleListener() {
            @Override
            public void onCreated() {

            }

            @Override
            public void onShown() {
                startDownload(packageName, downloadUrl, fileName);
            }

            @Override
            public void onDismissed() {

            }
        });
        attachDialog(cancelDialog);
    }

    public void startDownload(final String packageName, final String downloadUrl, final String fileName) {
        getApplication().startService(createDownloadIntent(packageName, downloadUrl, fileName));
    }

    /**
     * The 1014 broadcast goes first so the service's listener can remove the DownloadManager entry
     * and stop polling. Stopping the service afterwards runs its onDestroy, which detaches that
     * listener.
     */
    public void stopDownload() {
        Message msg = new Message();
        msg.what = 1014;
        // 先通知
        Intent intent = new Intent(DownloadService.ACTION_POST_MESSAGE);
        intent.putExtra(DownloadService.EXTRA_PARAM1, msg);
        localBroadcastManager.sendBroadcast(intent);
        Intent actionStop = new Intent(getApplication(), DownloadService.class);
        getApplication().stopService(actionStop);
    }

    private Intent createDownloadIntent(final String packageName,
            final String downloadUrl, final String fileName) {
        Intent intent = new Intent(getApplicationContext(), DownloadService.class);
        // The action and extras match what DownloadService.handleIntent reads: the URL in PARAM1
        // and the file name in PARAM2.
        intent.setAction(DownloadService.ACTION_HANDLE_DOWNLOAD);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(DownloadService.EXTRA_PARAM1, downloadUrl);
        intent.putExtra(DownloadService.EXTRA_PARAM2, fileName);
        return intent;
    }

    /**
     * Tagged with 1012, the code DownloadService broadcasts with the file name on success. On that
     * code it calls listener.onInstall.
     */
    @ViewModelBizType(1012)
    @Deprecated
    public void handleEvent(Message msg) {
        int what = msg.what;
        Log.i("UpgradeModule", getClass().getSimpleName() + ", Handle event:" + what);
        switch (what) {
            case 1012:
                if (listener != null) {
                    listener.onInstall();
                }
                break;
        }
    }

    @Override
    protected void onActivityDestroy() {
        super.onActivityDestroy();
    }

    /**
     * Host callbacks: onInstall after an install is started, either from an existing file or on a
     * 1012 event, and onCancel when the prompt is dismissed.
     */
    public interface UpgradeListener {

         void onInstall();

         void onCancel();
    }

    public interface DialogAttachListener {

        void onDialogReady(ConfigurableDialog configurableDialog);
    }
}
