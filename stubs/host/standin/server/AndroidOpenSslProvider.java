package standin.server;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Stands in for Android's platform TLS provider "AndroidOpenSSL", which the JVM lacks and the push
 * client asks for by name (vpush SslConfig): its TLS contexts are the JVM's own.
 */
final class AndroidOpenSslProvider extends Provider {
    private static final String NAME = "AndroidOpenSSL";

    private AndroidOpenSslProvider() {
        super(NAME, 1.0, "The JVM's TLS under the name of Android's platform provider");
        for (final String protocol : new String[]{"TLS", "TLSv1.2"}) {
            putService(new Service(this, "SSLContext", protocol, TlsContext.class.getName(), null, null) {
                @Override
                public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException {
                    return new TlsContext(SSLContext.getInstance(protocol));
                }
            });
        }
    }

    /**
     * Adds the provider once per JVM.
     */
    static synchronized void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidOpenSslProvider());
        }
    }

    /**
     * Hands every call to a context of the JVM's default provider.
     */
    static final class TlsContext extends SSLContextSpi {
        private final SSLContext delegate;

        TlsContext(SSLContext delegate) {
            this.delegate = delegate;
        }

        @Override
        protected void engineInit(KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom random)
                throws KeyManagementException {
            delegate.init(keyManagers, trustManagers, random);
        }

        @Override
        protected SSLSocketFactory engineGetSocketFactory() {
            return delegate.getSocketFactory();
        }

        @Override
        protected SSLServerSocketFactory engineGetServerSocketFactory() {
            return delegate.getServerSocketFactory();
        }

        @Override
        protected SSLEngine engineCreateSSLEngine() {
            return delegate.createSSLEngine();
        }

        @Override
        protected SSLEngine engineCreateSSLEngine(String host, int port) {
            return delegate.createSSLEngine(host, port);
        }

        @Override
        protected SSLSessionContext engineGetServerSessionContext() {
            return delegate.getServerSessionContext();
        }

        @Override
        protected SSLSessionContext engineGetClientSessionContext() {
            return delegate.getClientSessionContext();
        }
    }
}
