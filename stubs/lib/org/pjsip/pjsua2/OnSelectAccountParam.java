// Stand-in for the pjsua2 OnSelectAccountParam of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

public class OnSelectAccountParam {
}
