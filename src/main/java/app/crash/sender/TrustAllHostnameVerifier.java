/*
 * Hostname check that delegates to the platform default verifier, captured at class load. It
 * rejects every host when that default is missing or is itself a TrustAllHostnameVerifier, which
 * would otherwise call back into itself.
 */
package app.crash.sender;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class TrustAllHostnameVerifier implements HostnameVerifier
{
    private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session)
    {
        if (platformVerifier == null || platformVerifier instanceof TrustAllHostnameVerifier)
            return false;
        return platformVerifier.verify(hostname, session);
    }
}
