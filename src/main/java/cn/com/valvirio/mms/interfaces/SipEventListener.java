package cn.com.valvirio.mms.interfaces;

import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnRegStateParam;

/**
 * PJSIP回调监听接口
 */
public interface SipEventListener {

    /**
     * 状态变更
     */
    public void onRegState(OnRegStateParam param);

    /**
     * 来电接听
     */
    public void onIncomingCall(OnIncomingCallParam param);

}
