/*
 * A view model that checks a server for a newer app version and follows up on the answer.
 * checkVersion calls UpgradeModel through doWork, and checkVersionCallback handles the result. A
 * non-"0" code counts as failure. Apk info opens UpgradeActivity. No apk info deletes a stored
 * download and, if the recorded version is now installed, reports that through updateResult;
 * updateResultCallback then clears the recorded keys. Status codes reach the UpgradeListener on
 * the main thread. The cancel receiver is registered in the constructor and removed in
 * onActivityDestroy.
 */
package com.valvirio.upgradesdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.valvirio.upgradesdk.listener.onEventListener;
import com.valvirio.upgradesdk.module.activity.UpgradeActivity;
import com.valvirio.upgradesdk.module.bean.UpdateResultBean;
import com.valvirio.upgradesdk.module.bean.UpgradeInfoBean;
import com.valvirio.upgradesdk.module.model.UpgradeModel;
import com.valvirio.upgradesdk.module.receiver.ConfigReceiver;
import com.valvirio.upgradesdk.utils.ActivityLauncher;
import com.valvirio.upgradesdk.utils.ImeiUtil;
import com.valvirio.upgradesdk.utils.PrefsUtil;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.resource.PackageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * Description:用于版本更新的。
 */

public class StartUpgrade extends BaseViewModel {
    private static final String TAG = "UpgradeModule";
    /**
     * Action key under which CancelListener is registered with the receiver.
     */
    public static final String ACTION_CANCEL = "com.valvirio.upgradesdk.action.cancel";
    //检查版本更新
    public static final String URL_CHECK_VERSION_NO_HOST = "/apkUpgrade/checkVersion";
    public static final String URL_UPDATE_RESULT_NO_HOST = "/apkUpgrade/updateResult";
    // Codes passed to UpgradeListener.onChange.
    public static final int LATEST_VERSION = 77776;
    public static final int NEW_VERSION = 77777;
    public static final int SERVER_ERROR = 77779;

    /**
     * Package-private so that CancelListener can read it.
     */
    onEventListener listener;

    private UpgradeListener upgradeListener;

    /**
     * Prefixed to both request paths. A null host produces a URL that begins with "null" through
     * string concatenation.
     */
    private String host ;

    private ConfigReceiver receiver;

    /**
     * Created during field initialization, so it already exists when the constructor body
     * registers it.
     */
    private ConfigReceiver.MessageListener notificationListener = new CancelListener(this);

    public StartUpgrade(@NonNull ViewModelApplication application) {
        super(application);
        // Set first so that later PrefsUtil reads in this class have a context.
        PrefsUtil.setApplication(getApplicationContext());
        receiver = new ConfigReceiver(getApplicationContext());
        receiver.registerListener(ACTION_CANCEL, notificationListener);
    }

    public StartUpgrade(@NonNull ViewModelApplication application, onEventListener listener, String host) {
        // Chains to the one-argument constructor, so the receiver is registered before the
        // listener and host are stored.
        this(application);
        this.listener = listener;
        this.host = host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setListener(onEventListener listener) {
        this.listener = listener;
    }

    public void setListener(UpgradeListener listener) {
        this.upgradeListener = listener;
    }

    /**
     * The first lambda runs the request and handles its result. The second lambda handles failures
     * that doWork passes to it: it reports SERVER_ERROR, then calls onError if one was given.
     */
    public void checkVersion(String appId, String verName, String verCode, String channelId, final Consumer<? super Throwable> onError) {
        doWork(() -> {
            // host is read when the work runs, not when checkVersion is called.
            String url = host + URL_CHECK_VERSION_NO_HOST;
            checkVersionCallback(getModel(UpgradeModel.class).checkVersion(url, appId, verName, verCode, channelId));
        }, throwable -> {
            Log.e(TAG, "Exception:" + throwable.getMessage());
            notifyChange(SERVER_ERROR);
            if (onError != null) {
                onError.accept(throwable);
            }
        });
    }

    private void updateResult(String url, String updateId, String imei, String success, final Consumer<? super Throwable> onError) {
        doWork(() -> {
            updateResultCallback(getModel(UpgradeModel.class).updateResult(url, updateId, imei, success));
        }, throwable -> {
            Log.e(TAG, "Exception:" + throwable.getMessage());
            if (onError != null) {
                onError.accept(throwable);
            }
        });
    }

    @Override
    protected void onActivityDestroy() {
        super.onActivityDestroy();
        // Removes the registration made in the constructor, so cancel messages stop reaching this
        // model.
        receiver.unregisterListener(ACTION_CANCEL, notificationListener);
    }

    private void checkVersionCallback(UpgradeInfoBean infoBean) {
        Log.d(TAG, "checkVersionCallback.");
        // A null result sends no notification to either listener.
        if (infoBean == null) {
            Log.w(TAG, "UpgradeInfoBean is null.");
            return;
        }
        String returnCode = infoBean.getReturnCode();
        // Only the exact string "0" counts as success; a null code is treated as a failure.
        if (!"0".equals(returnCode)) {
            Log.w(TAG, "Check fail code :" + returnCode);
            if (listener != null)
                listener.onCheckFail(returnCode);
            notifyChange(SERVER_ERROR);
            return;
        }
        UpgradeInfoBean.UpgradeApkInfoBean upgradeApkInfo = infoBean.getUpgradeApkInfo();
        Log.i(TAG, "Check the report:" + upgradeApkInfo);
        if (upgradeApkInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("UpgradeInfoBean", upgradeApkInfo);
            notifyChange(NEW_VERSION);
            // A new-task flag is needed because the activity is started from the application
            // context rather than from an activity.
            ActivityLauncher.startActivity(getApplicationContext(),
                    Intent.FLAG_ACTIVITY_NEW_TASK,
                    UpgradeActivity.class,
                    bundle);
        } else {
            if (listener != null)
                listener.noUpdates();
            notifyChange(LATEST_VERSION);
            // With no newer version available, any stored download path is removed and that file
            // is deleted.
            String filePath = PrefsUtil.getString("filePath", null);
            if (!TextUtils.isEmpty(filePath)){
                PrefsUtil.remove("filePath");
                File file = new File(filePath);
                file.delete();
            }
            String recordVerName = PrefsUtil.getString("versionName", null);
            PrefsUtil.getString("versionCode", null);
            String imei = ImeiUtil.getDefaultImei(getApplicationContext());
            if (!TextUtils.isEmpty(recordVerName)) {
                String currentVerName = PackageUtil.getVersionName(getApplicationContext());
                PackageUtil.getVersionCode(getApplicationContext());
                Log.i(TAG, "Check the report.recordVerName:" + recordVerName + ",currentVerName:" + currentVerName);
                // A recorded name that equals the installed one means the recorded update was
                // installed. For example, recorded "2.1" and installed "2.1" sends the result with
                // success "1".
                if (currentVerName.equals(recordVerName)) {
                    String updateId = PrefsUtil.getString("updateId");
                    updateResult(host + URL_UPDATE_RESULT_NO_HOST, updateId, imei, "1", new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // Routes to an empty method, so failures of this report are dropped
                            // silently.
                            onError(throwable);
                        }

                        public void onError(Throwable t) {

                        }
                    });
                }
            }
        }
    }

    private void updateResultCallback(UpdateResultBean resultBean) {
        Log.d(TAG, "checkVersionCallback.");
        // Clearing the three keys stops the same result from being reported again on the next
        // check.
        PrefsUtil.remove("versionCode");
        PrefsUtil.remove("versionName");
        PrefsUtil.remove("updateId");
    }

    /**
     * The listener changes views, so it is called on the main thread.
     */
    private void notifyChange(int code) {
        if (upgradeListener != null) {
            // Delivered asynchronously on the main thread, not before notifyChange returns.
            AndroidSchedulers.mainThread().scheduleDirect(() -> upgradeListener.onChange(code));
        }
    }

    /**
     * Tells the outcome of a version check as one code.
     */
    public interface UpgradeListener {
        /**
         * code is one of LATEST_VERSION, NEW_VERSION or SERVER_ERROR.
         */
        void onChange(int code);
    }

}
