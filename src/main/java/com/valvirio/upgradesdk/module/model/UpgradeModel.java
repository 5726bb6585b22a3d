/*
 * Sends the upgrade SDK's two server calls: a version check and a report of how an update ended.
 * Each method puts its string arguments into a map, turns the map into a JSON object and posts the
 * text with the inherited postByJson. The reply is parsed into the bean class given to that call.
 * Callers pass the whole URL, and getClient supplies the base class's HTTPS client.
 */
package com.valvirio.upgradesdk.module.model;

import android.support.annotation.NonNull;

import com.valvirio.upgradesdk.module.bean.UpdateResultBean;
import com.valvirio.upgradesdk.module.bean.UpgradeInfoBean;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.NetworkModel;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class UpgradeModel extends NetworkModel {

    @Deprecated
    private static final String URL_CHECK_VERSION = "/apkUpgrade/checkVersion";
    @Deprecated
    private static final String URL_UPDATE_RESULT = "/apkUpgrade/updateResult";

    public UpgradeModel(ViewModelApplication app) {
        super(app);
    }

    /**
     * Returns the HTTPS client built by the base class. Certificate, key store and TLS setup
     * errors come out as the checked exceptions declared here.
     */
    @NonNull
    @Override
    public OkHttpClient getClient() throws IOException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, CertificateException {
        return getHttpsClient();
    }

    public UpgradeInfoBean checkVersion(final String url, final String apkId,
        final String apkVersion, final String apkVersionName, final String imei)
            throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            CertificateException{
        // The four fields become one flat JSON object such as
        // {"apkId":"a","apkVersion":"3","apkVersionName":"1.2","imei":"x"}. Key order in the body
        // follows the HashMap, not the order of the put calls.
        Map<String, String> params = new HashMap<>();
        params.put("apkId", apkId);
        params.put("apkVersion", apkVersion);
        params.put("apkVersionName", apkVersionName);
        params.put("imei", imei);
        JSONObject jsonObject = new JSONObject(params);
        return postByJson(url, UpgradeInfoBean.class, jsonObject.toString());
    }

    public UpdateResultBean updateResult(final String url, final String updateId, final String imei,
        final String result) throws IOException, KeyManagementException, KeyStoreException,
        NoSuchAlgorithmException, CertificateException{
        // Works like checkVersion: updateId, imei and result become one JSON object, which is
        // posted to the given URL, and the reply is parsed into UpdateResultBean.
        Map<String, String> params = new HashMap<>();
        params.put("updateId", updateId);
        params.put("imei", imei);
        params.put("result", result);
        JSONObject jsonObject = new JSONObject(params);
        return postByJson(url, UpdateResultBean.class, jsonObject.toString());
    }
}
