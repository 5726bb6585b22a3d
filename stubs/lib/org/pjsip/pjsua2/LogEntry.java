// Stand-in for the pjsua2 LogEntry of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

public class LogEntry {

    private final String msg;

    LogEntry(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
