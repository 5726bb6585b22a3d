// Stand-in for the pjsua2 LogConfig of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

public class LogConfig {

    private LogWriter writer;
    private long level = 5;
    private long decor = pj_log_decoration.PJ_LOG_HAS_CR.swigValue()
            | pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue();

    public void setWriter(LogWriter writer) {
        this.writer = writer;
    }

    LogWriter getWriter() {
        return writer;
    }

    public long getDecor() {
        return decor;
    }

    public void setDecor(long decor) {
        this.decor = decor;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    long getLevel() {
        return level;
    }
}
