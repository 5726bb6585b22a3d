/*
 * Implements Endpoint2 as a relative path plus an auth flag, created only through the two
 * package-private factories. getUrl joins the shared host prefix to the path on every call, so
 * "/account/login" becomes appHostPrefix + "/account/login".
 */
package cn.com.valvirio.mms.config;

public class UrlEndpoint implements Endpoint2 {

    private boolean authRequired;
    private String path;

    private UrlEndpoint(String path, boolean authRequired) {
        this.authRequired = authRequired;
        this.path = path;
    }

    static Endpoint2 createAuthenticated(String path) {
        return new UrlEndpoint(path, true);
    }

    static Endpoint2 create(String path, boolean authRequired) {
        return new UrlEndpoint(path, authRequired);
    }


    @Override
    public boolean isAuthRequired() {
        return authRequired;
    }

    @Override
    public String getUrl() {
        return Endpoint2.appHostPrefix + this.path;
    }
}
