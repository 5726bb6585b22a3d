// Stand-in for the pjsua2 AccountMediaConfig of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

/**
 * No media is encrypted or carried by the stand-in, so the SRTP setting has nothing to act on.
 */
public class AccountMediaConfig {

    public void setSrtpUse(pjmedia_srtp_use srtpUse) {
    }
}
