/*
 * Asks the server for the newest APK on a background thread and reports through an ActionCallback.
 * checkVersion sends the app package, version 237 with its name, and the device IMEI. When the
 * reply names a higher version code, its URL and version are saved in ConfigDao under the keys
 * ApkDownloadThread reads. A successful check ends in onShow whether or not a newer version
 * exists, while a failed request or any exception ends in onHide.
 */
package cn.com.valvirio.mms.service;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.helper.ServerConfig;
import cn.com.valvirio.mms.interfaces.ActionCallback;
import cn.com.valvirio.mms.service2.RequestClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvirio.vdk.base.entity.KeyValueEntry;
import com.valvirio.vdk.device.DeviceInfo;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * @desc：检查版本线程
 */

public class VersionChecker extends Thread {
    private ActionCallback callback;

    public VersionChecker(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Exceptions from the request, JSON parsing or parseInt are caught here and reported as
        // failure.
        try {
            checkVersion();
        } catch (Exception e) {
            LogUtil.e("check version failed. and exception is = " + e.toString());
            e.printStackTrace();
            notifyFailure();
        }
    }

    @SuppressLint("MissingPermission")
    private void checkVersion() {
        RequestClient client = RequestClient.getInstance();
        JsonResponse result = client.requestJson(
                new KeyValueEntry("apkId", ServerConfig.getAppPackage()),
                new KeyValueEntry("apkVersion", 237),
                new KeyValueEntry("apkVersionName", "3.0.2.127.190916-VALVIRIO"),
                new KeyValueEntry("imei", DeviceInfo.getImei(x.app())));

        if (result.isSuccess()) {
            String apkInfo = result.getString("upgradeApkInfo");
            if (TextUtils.isEmpty(apkInfo)) {
                notifyNoUpdate();
                return;
            }

            JSONObject jsonObject = JSON.parseObject(apkInfo);
            String version = jsonObject.getString("apkVersion");
            String url = jsonObject.getString("downloadURL");

            if (TextUtils.isEmpty(url)) {
                // Missing fields are raised as exceptions so run reports them through onHide.
                throw new NullPointerException("check version downloadUrl is null");
            }

            if (TextUtils.isEmpty(version)) {
                throw new NullPointerException("check version version is null");
            }

            // A non-numeric version throws NumberFormatException, which also ends in onHide.
            int versionCode = Integer.parseInt(version);
            // sequence takes the server's code even when it is not newer.
            AppConstants.sequence = versionCode;

            // e.g. a reply of 240 beats the built-in 237 and its data is stored, while 237 or
            // lower leaves ConfigDao unchanged.
            if (237 < versionCode) {
                String urlSaved = ConfigDao.getValue("downloadUrl");
                // Saves only when the stored value is empty or differs, avoiding redundant writes.
                if (TextUtils.isEmpty(urlSaved) || !urlSaved.equals(url)) {
                    ConfigDao.save("downloadUrl", url);
                }

                String versionSaved = ConfigDao.getValue("newVersion");
                if (TextUtils.isEmpty(versionSaved) || !versionSaved.equals(version)) {
                    ConfigDao.save("newVersion", version);
                }
            }

            notifyNoUpdate();
        } else {
            //检查失败
            notifyFailure();
        }
    }

    private void notifyFailure() {
        if (null != callback) {
            callback.onHide();
        }
    }

    private void notifyNoUpdate() {
        if (null != callback) {
            callback.onShow();
        }
    }
}
