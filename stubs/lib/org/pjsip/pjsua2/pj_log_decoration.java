// Stand-in for the pjsua2 pj_log_decoration enum of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

/**
 * Bits of LogConfig's decor value.
 */
public enum pj_log_decoration {
    PJ_LOG_HAS_NEWLINE(1),
    PJ_LOG_HAS_CR(2);

    private final int value;

    pj_log_decoration(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
