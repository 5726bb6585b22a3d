// Stand-in for the pjsua2 OnRegStateParam of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

public class OnRegStateParam {

    private final pjsip_status_code code;

    OnRegStateParam(pjsip_status_code code) {
        this.code = code;
    }

    public pjsip_status_code getCode() {
        return code;
    }
}
