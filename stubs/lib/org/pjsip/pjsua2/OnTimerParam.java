// Stand-in for the pjsua2 OnTimerParam of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

public class OnTimerParam {
}
