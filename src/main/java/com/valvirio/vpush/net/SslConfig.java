/*
 * Adds client-side TLS to a MINA socket connector. It builds a TLSv1.2 SSL context from the
 * AndroidOpenSSL provider, trusting what NetworkUtils' trust manager accepts. The resulting
 * SslFilter is appended to the connector's filter chain.
 */
package com.valvirio.vpush.net;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.mina.filter.ssl.SslFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import com.valvirio.vdk.net.NetworkUtils;

public class SslConfig {

    private static final String TLS_PROTOCOL = "TLSv1.2";

    /**
     * 安装 TLS 过滤器
     *
     * @param context    上下文
     * @param connector  连接器
     */
    public static void installTlsFilter(Context context, NioSocketConnector connector) throws IOException,
            NoSuchProviderException, NoSuchAlgorithmException, KeyStoreException,
            CertificateException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance(TLS_PROTOCOL, "AndroidOpenSSL");
        // No key managers are given, so no client certificate is offered; a null SecureRandom
        // means the default source is used.
        sslContext.init(null, new TrustManager[]{NetworkUtils.createDefaultTrustManager(context)}, null);
        SslFilter sslFilter = new SslFilter(sslContext);
        sslFilter.setUseClientMode(true);
        // Only TLSv1.2 is enabled, so a server that cannot negotiate it fails the handshake.
        sslFilter.setEnabledProtocols(new String[]{TLS_PROTOCOL});
        // addLast appends, so the filter's place depends on which filters were added before this
        // call. The name "TLS" must be unique in the chain, so a second call on the same connector
        // is rejected by MINA.
        connector.getFilterChain().addLast("TLS", sslFilter);
    }
}
