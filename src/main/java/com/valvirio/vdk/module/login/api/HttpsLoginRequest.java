/*
 * Network model whose HTTP client is the HTTPS client built by the inherited NetworkModel helper
 * rather than a plain client.
 */
package com.valvirio.vdk.module.login.api;

import android.support.annotation.NonNull;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.NetworkModel;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import okhttp3.OkHttpClient;

public class HttpsLoginRequest extends NetworkModel {

    public HttpsLoginRequest(ViewModelApplication application) {
        super(application);
    }

    @NonNull
    @Override
    public OkHttpClient getClient() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // This only delegates, so any certificate, key store, algorithm or I/O failure from the
        // helper reaches the caller of getClient unhandled.
        return getHttpsClient();
    }
}
