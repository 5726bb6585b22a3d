// Stand-in for the pjsua2 pjsip_transport_type_e enum of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

public enum pjsip_transport_type_e {
    PJSIP_TRANSPORT_TLS
}
