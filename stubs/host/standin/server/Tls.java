package standin.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stands in for the TLS material of the app's servers and for the device's certificate store:
 * the stand-in's certificate for localhost/127.0.0.1 (server.pem, ending with the project CA that
 * res/raw/valvirio_ca holds) and its key (server.key), and a JVM trust store that trusts the
 * project CA besides the JDK's own authorities, as a device with that CA installed would.
 */
final class Tls {
    private static final char[] PASSWORD = "standin".toCharArray();

    private Tls() {
    }

    /**
     * The server side context: the stand-in's key and certificate chain.
     */
    static SSLContext serverContext() throws IOException, GeneralSecurityException {
        List<X509Certificate> chain = certificates();
        PrivateKey key = privateKey();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("server", key, PASSWORD, chain.toArray(new Certificate[0]));
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    /**
     * Makes the JVM's default trust (javax.net.ssl.trustStore, the default SSLContext and
     * HttpsURLConnection) trust the project CA as well as the JDK's authorities.
     */
    static void trustProjectCa() throws IOException, GeneralSecurityException {
        KeyStore trust = KeyStore.getInstance("JKS");
        File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        if (cacerts.isFile()) {
            try (InputStream in = new FileInputStream(cacerts)) {
                trust.load(in, null);
            }
        } else {
            trust.load(null, null);
        }
        List<X509Certificate> chain = certificates();
        trust.setCertificateEntry("valvirio-project-ca", chain.get(chain.size() - 1));
        File file = File.createTempFile("standin-trust", ".jks");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");

        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustManagers.getTrustManagers(), null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    private static List<X509Certificate> certificates() throws IOException, GeneralSecurityException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        List<X509Certificate> chain = new ArrayList<>();
        for (Certificate certificate : factory.generateCertificates(new ByteArrayInputStream(resource("server.pem")))) {
            chain.add((X509Certificate) certificate);
        }
        return chain;
    }

    private static PrivateKey privateKey() throws IOException, GeneralSecurityException {
        String pem = new String(resource("server.key"), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "")
                .replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = Tls.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("Missing resource standin/server/" + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
