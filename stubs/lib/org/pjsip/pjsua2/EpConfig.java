// Stand-in for the pjsua2 EpConfig of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

public class EpConfig {

    private final UaConfig uaConfig = new UaConfig();
    private final LogConfig logConfig = new LogConfig();

    public UaConfig getUaConfig() {
        return uaConfig;
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }
}
