// Stand-in for the pjsua2 AccountRegConfig of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

public class AccountRegConfig {

    private final List<SipHeader> headers = new ArrayList<>();
    private String registrarUri = "";

    public List<SipHeader> getHeaders() {
        return headers;
    }

    public void setRegistrarUri(String registrarUri) {
        this.registrarUri = registrarUri;
    }

    String getRegistrarUri() {
        return registrarUri;
    }

    /**
     * Re-registration is not modelled: a registration stays valid until the account is deleted.
     */
    public void setTimeoutSec(long timeoutSec) {
    }

    public void setRetryIntervalSec(long retryIntervalSec) {
    }
}
