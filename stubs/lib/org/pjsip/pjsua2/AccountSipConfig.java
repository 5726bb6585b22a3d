// Stand-in for the pjsua2 AccountSipConfig of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

public class AccountSipConfig {

    private final List<AuthCredInfo> authCreds = new ArrayList<>();

    public List<AuthCredInfo> getAuthCreds() {
        return authCreds;
    }
}
