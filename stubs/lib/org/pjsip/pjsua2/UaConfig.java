// Stand-in for the pjsua2 UaConfig of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

/**
 * The stand-in has no worker threads: events always arrive on the main thread.
 */
public class UaConfig {

    public void setThreadCnt(long threadCnt) {
    }

    public void setMainThreadOnly(boolean mainThreadOnly) {
    }
}
