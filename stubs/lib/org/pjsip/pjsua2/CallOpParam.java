// Stand-in for the pjsua2 CallOpParam of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

public class CallOpParam {

    private pjsip_status_code statusCode;

    public CallOpParam(boolean useDefaultCallSetting) {
    }

    public void setStatusCode(pjsip_status_code statusCode) {
        this.statusCode = statusCode;
    }
}
