// Stand-in for the pjsua2 LogWriter of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

/**
 * Receives the library's log lines; subclasses override write.
 */
public class LogWriter {

    public void write(LogEntry entry) {
    }
}
