/*
 * Forwards the pjsua2 account's incoming call and registration state events to one optional
 * listener after the base class has handled them; with no listener set, the events reach only the
 * base class.
 */
package cn.com.valvirio.mms.sip;

import cn.com.valvirio.mms.interfaces.SipEventListener;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnRegStateParam;

/**
 * 账户监听状态等事件类
 */
public class SipAccount extends Account {
    private SipEventListener listener;

    public void setListener(SipEventListener listener) {
        this.listener = listener;
    }

    /**
     * 有来通话的信息时执行该回调
     * 来电的回调
     */
    @Override
    public void onIncomingCall(OnIncomingCallParam iprm) {
        super.onIncomingCall(iprm);
        if (listener != null) {
            listener.onIncomingCall(iprm);
        }
    }

    @Override
    public void onRegState(OnRegStateParam prm) {
        super.onRegState(prm);
        if (listener != null) {
            listener.onRegState(prm);
        }
    }
}
