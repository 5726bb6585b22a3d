// Stand-in for the pjsua2 Account of the pjsip SIP library (native, not served): registration always succeeds.
package org.pjsip.pjsua2;

/**
 * A SIP account. create() registers with the configured registrar; the result arrives later on the
 * main thread through onRegState, as with the real library. There is no SIP server behind it, so
 * a registration that is asked for succeeds, and no call ever comes in.
 */
public class Account {

    private Endpoint endpoint;
    private AccountConfig config;
    private boolean deleted;

    public void create(AccountConfig cfg) throws Exception {
        Endpoint ep = Endpoint.instance();
        if (ep == null || !ep.isStarted()) {
            throw new Exception("pjsua2 library is not started");
        }
        endpoint = ep;
        config = cfg;
        String registrar = cfg.getRegConfig().getRegistrarUri();
        if (registrar == null || registrar.isEmpty()) {
            return;
        }
        endpoint.log(4, "Registering " + cfg.getIdUri() + " at " + registrar);
        endpoint.post(() -> {
            if (!deleted) {
                endpoint.log(3, "Registration of " + config.getIdUri() + " successful");
                onRegState(new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK));
            }
        });
    }

    public synchronized void delete() {
        deleted = true;
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    public void onRegState(OnRegStateParam prm) {
    }

    Endpoint getEndpoint() {
        return endpoint;
    }

    boolean isDeleted() {
        return deleted;
    }
}
