// Stand-in for the pjsua2 SipHeader of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

public class SipHeader {

    private String hName;
    private String hValue;

    public void setHName(String hName) {
        this.hName = hName;
    }

    public void setHValue(String hValue) {
        this.hValue = hValue;
    }
}
