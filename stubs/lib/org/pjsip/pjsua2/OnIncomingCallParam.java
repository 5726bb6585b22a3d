// Stand-in for the pjsua2 OnIncomingCallParam of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

public class OnIncomingCallParam {
}
