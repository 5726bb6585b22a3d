// Stand-in for the pjsua2 pjmedia_srtp_use enum of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

public enum pjmedia_srtp_use {
    PJMEDIA_SRTP_MANDATORY
}
