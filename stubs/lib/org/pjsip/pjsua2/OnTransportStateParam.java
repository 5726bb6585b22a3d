// Stand-in for the pjsua2 OnTransportStateParam of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

/**
 * The stand-in opens no transport, so it never reports a transport state.
 */
public class OnTransportStateParam {

    private String state;

    public String getState() {
        return state;
    }
}
