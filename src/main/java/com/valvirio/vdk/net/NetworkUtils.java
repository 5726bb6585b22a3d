package com.valvirio.vdk.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.valvirio.vdk.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Network state and the TLS trust of the app's own certificate authority.
 */
public class NetworkUtils {
    private static final byte NETWORK_TYPE_NONE = 0;
    private static final byte NETWORK_TYPE_MOBILE = 1;
    private static final byte NETWORK_TYPE_WIFI = 2;
    private static final byte NETWORK_TYPE_OTHER = 3;

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = getConnectivityManager(context);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return the type of the active network, {@link #NETWORK_TYPE_NONE} when there is none
     */
    public static byte getNetworkType(Context context) {
        ConnectivityManager cm = getConnectivityManager(context);
        return toNetworkType(cm == null ? null : cm.getActiveNetworkInfo());
    }

    public static byte toNetworkType(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_TYPE_MOBILE;
            default:
                return NETWORK_TYPE_OTHER;
        }
    }

    /**
     * Whether the active network offers internet access.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasInternetCapability(Context context) {
        ConnectivityManager cm = getConnectivityManager(context);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * A trust manager that trusts the X.509 certificate(s) in the raw resource.
     */
    public static X509TrustManager createTrustManagerFromResource(Context context, int rawId)
            throws CertificateException, KeyStoreException, NoSuchAlgorithmException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            int index = 0;
            for (Certificate certificate : factory.generateCertificates(in)) {
                keyStore.setCertificateEntry("ca" + index++, certificate);
            }
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new KeyStoreException("No X509TrustManager for the resource certificates.");
    }

    public static SSLSocketFactory createSocketFactory(X509TrustManager trustManager)
            throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        return sslContext.getSocketFactory();
    }

    /**
     * The trust manager of the app's certificate authority (res/raw/valvirio_ca).
     */
    public static TrustManager createDefaultTrustManager(Context context)
            throws CertificateException, KeyStoreException, NoSuchAlgorithmException, IOException {
        return createTrustManagerFromResource(context, R.raw.valvirio_ca);
    }
}
