// Stand-in for the pjsua2 pjmedia_type enum of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

public enum pjmedia_type {
    PJMEDIA_TYPE_AUDIO
}
