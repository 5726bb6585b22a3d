// Stand-in for the pjsua2 AccountConfig of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

public class AccountConfig {

    private final AccountRegConfig regConfig = new AccountRegConfig();
    private final AccountSipConfig sipConfig = new AccountSipConfig();
    private final AccountMediaConfig mediaConfig = new AccountMediaConfig();
    private String idUri = "";

    public void setIdUri(String idUri) {
        this.idUri = idUri;
    }

    String getIdUri() {
        return idUri;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }

    public AccountMediaConfig getMediaConfig() {
        return mediaConfig;
    }
}
