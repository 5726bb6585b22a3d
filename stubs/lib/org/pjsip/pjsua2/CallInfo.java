// Stand-in for the pjsua2 CallInfo of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

import java.util.List;

public class CallInfo {

    private final pjsip_inv_state state;
    private final List<CallMediaInfo> media;

    CallInfo(pjsip_inv_state state, List<CallMediaInfo> media) {
        this.state = state;
        this.media = media;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public List<CallMediaInfo> getMedia() {
        return media;
    }
}
