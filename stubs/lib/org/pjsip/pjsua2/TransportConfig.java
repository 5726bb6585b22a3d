// Stand-in for the pjsua2 TransportConfig of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

public class TransportConfig {

    private String publicAddress = "";
    private long port;

    public void setPublicAddress(String publicAddress) {
        this.publicAddress = publicAddress;
    }

    String getPublicAddress() {
        return publicAddress;
    }

    public void setPort(long port) {
        this.port = port;
    }

    long getPort() {
        return port;
    }
}
