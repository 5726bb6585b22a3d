/*
 * Network model obtained through the repository's getModel that overrides getClient to return the
 * HTTPS client built by NetworkModel.getHttpsClient, so anything asking this model for a client
 * gets that one; certificate, key-store and I/O errors from building it reach the caller
 * unchanged.
 */
package com.valvirio.vpush.models;

import android.support.annotation.NonNull;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.NetworkModel;
import com.valvirio.vdk.base.repository.BaseRepository;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import okhttp3.OkHttpClient;

/**
 * Http请求Model
 */
public class HttpClientModel extends NetworkModel {

    public static HttpClientModel getInstance(BaseRepository<?, ?> baseRepository) {
        return baseRepository.getModel(HttpClientModel.class);
    }

    public HttpClientModel(ViewModelApplication application) {
        super(application);
    }

    @Override
    public @NonNull
    OkHttpClient getClient() throws CertificateException, NoSuchAlgorithmException, IOException, KeyManagementException, KeyStoreException {
        return super.getHttpsClient();
    }

}
