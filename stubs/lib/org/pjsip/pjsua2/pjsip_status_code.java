// Stand-in for the pjsua2 pjsip_status_code enum of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

public enum pjsip_status_code {
    PJSIP_SC_OK,
    PJSIP_SC_DECLINE
}
