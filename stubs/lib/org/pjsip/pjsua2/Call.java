// Stand-in for the pjsua2 Call of the pjsip SIP library (native, not served): every call is answered.
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

/**
 * A call on an account. There is no SIP server behind it: makeCall is answered at once, and the
 * call gets one active audio stream. Media and state changes arrive later on the main thread
 * through onCallMediaState and onCallState, in the order the real library reports them.
 */
public class Call {

    private final Account account;
    private final List<AudioMedia> media = new ArrayList<>();
    private pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private String remoteUri;
    private boolean deleted;

    public Call(Account account) {
        this.account = account;
    }

    public void makeCall(String dstUri, CallOpParam prm) throws Exception {
        if (account == null || account.isDeleted() || account.getEndpoint() == null) {
            throw new Exception("Call has no registered account");
        }
        remoteUri = dstUri;
        state = pjsip_inv_state.PJSIP_INV_STATE_CALLING;
        account.getEndpoint().log(4, "Making call to " + dstUri);
        account.getEndpoint().post(this::connect);
    }

    public void answer(CallOpParam prm) throws Exception {
        if (state == pjsip_inv_state.PJSIP_INV_STATE_NULL
                || state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            throw new Exception("Call is not ringing");
        }
        account.getEndpoint().post(this::connect);
    }

    public void hangup(CallOpParam prm) throws Exception {
        if (state == pjsip_inv_state.PJSIP_INV_STATE_NULL
                || state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            throw new Exception("Call is not active");
        }
        Endpoint endpoint = account.getEndpoint();
        state = pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
        synchronized (media) {
            for (AudioMedia m : media) {
                m.disconnect(endpoint.audDevManager().getCaptureDevMedia());
            }
            media.clear();
        }
        endpoint.log(4, "Call to " + remoteUri + " disconnected");
        endpoint.post(() -> onCallState(new OnCallStateParam()));
    }

    public CallInfo getInfo() throws Exception {
        if (deleted) {
            throw new Exception("Call has been deleted");
        }
        List<CallMediaInfo> mediaInfo = new ArrayList<>();
        synchronized (media) {
            for (int i = 0; i < media.size(); i++) {
                mediaInfo.add(new CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_AUDIO,
                        pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE));
            }
        }
        return new CallInfo(state, mediaInfo);
    }

    public Media getMedia(long medIdx) {
        synchronized (media) {
            return medIdx >= 0 && medIdx < media.size() ? media.get((int) medIdx) : null;
        }
    }

    public boolean isActive() {
        return state != pjsip_inv_state.PJSIP_INV_STATE_NULL
                && state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
    }

    public synchronized void delete() {
        deleted = true;
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaEvent(OnCallMediaEventParam prm) {
    }

    public void onCallTsxState(OnCallTsxStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    /**
     * The remote side answers: the audio stream comes up first, then the call is confirmed.
     */
    private void connect() {
        if (state != pjsip_inv_state.PJSIP_INV_STATE_CALLING) {
            return;
        }
        Endpoint endpoint = account.getEndpoint();
        synchronized (media) {
            media.add(new AudioMedia(endpoint, "call " + remoteUri));
        }
        onCallMediaState(new OnCallMediaStateParam());
        state = pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED;
        endpoint.log(4, "Call to " + remoteUri + " confirmed");
        onCallState(new OnCallStateParam());
    }
}
