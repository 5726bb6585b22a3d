// Stand-in for the pjsua2 Endpoint of the pjsip SIP library (native, not served); no SIP traffic leaves the process.
package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.Looper;

/**
 * The library instance. Events are delivered on the main thread, as pjsua2 does when the UA config
 * asks for main-thread-only callbacks.
 */
public class Endpoint {

    private static Endpoint instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AudDevManager audDevManager = new AudDevManager(this);
    private EpConfig config;
    private boolean created;
    private boolean started;
    private int transportCount;

    public Endpoint() {
        instance = this;
    }

    public static Endpoint instance() {
        return instance;
    }

    public void libCreate() throws Exception {
        created = true;
    }

    public void libInit(EpConfig prm) throws Exception {
        if (!created) {
            throw new Exception("libCreate() has not been called");
        }
        config = prm;
    }

    public int transportCreate(pjsip_transport_type_e type, TransportConfig cfg) throws Exception {
        if (config == null) {
            throw new Exception("libInit() has not been called");
        }
        log(4, "Transport " + type + " created, public address " + cfg.getPublicAddress()
                + ", port " + cfg.getPort());
        return transportCount++;
    }

    public void libStart() throws Exception {
        if (config == null) {
            throw new Exception("libInit() has not been called");
        }
        started = true;
        log(3, "Library started");
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    public void codecSetPriority(String codecId, short priority) throws Exception {
        log(4, "Codec " + codecId + " priority set to " + priority);
    }

    public synchronized void delete() {
        started = false;
        created = false;
        if (instance == this) {
            instance = null;
        }
    }

    public void onTransportState(OnTransportStateParam prm) {
    }

    public void onTimer(OnTimerParam prm) {
    }

    public void onSelectAccount(OnSelectAccountParam prm) {
    }

    boolean isStarted() {
        return started;
    }

    void post(Runnable event) {
        handler.post(event);
    }

    /**
     * Hands one line to the configured LogWriter when its level is within the configured level.
     * The line ends in CR and/or newline only while those decoration bits are set.
     */
    void log(int level, String msg) {
        LogConfig logConfig = config == null ? null : config.getLogConfig();
        if (logConfig == null || logConfig.getWriter() == null || level > logConfig.getLevel()) {
            return;
        }
        long decor = logConfig.getDecor();
        if ((decor & pj_log_decoration.PJ_LOG_HAS_CR.swigValue()) != 0) {
            msg += "\r";
        }
        if ((decor & pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()) != 0) {
            msg += "\n";
        }
        logConfig.getWriter().write(new LogEntry(msg));
    }
}
