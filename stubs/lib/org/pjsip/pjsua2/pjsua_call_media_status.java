// Stand-in for the pjsua2 pjsua_call_media_status enum of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

public enum pjsua_call_media_status {
    PJSUA_CALL_MEDIA_ACTIVE
}
