// Stand-in for the pjsua2 OnCallTsxStateParam and its event chain of the pjsip SIP library (native, not served).
package org.pjsip.pjsua2;

/**
 * The stand-in sends no SIP transactions, so it never reports one.
 */
public class OnCallTsxStateParam {

    private final SipEvent e = new SipEvent();

    public SipEvent getE() {
        return e;
    }

    public static class SipEvent {

        private final SipEventBody body = new SipEventBody();

        public SipEventBody getBody() {
            return body;
        }
    }

    public static class SipEventBody {

        private final TsxStateEvent tsxState = new TsxStateEvent();

        public TsxStateEvent getTsxState() {
            return tsxState;
        }
    }

    public static class TsxStateEvent {

        private final SipTransaction tsx = new SipTransaction();
        private int type;

        public int getType() {
            return type;
        }

        public SipTransaction getTsx() {
            return tsx;
        }
    }

    public static class SipTransaction {

        private int statusCode;

        public int getStatusCode() {
            return statusCode;
        }
    }
}
