/*
 * Endpoint subclass that logs each transport state change after the base handling; the timer and
 * account selection overrides only call the base class.
 */
package cn.com.valvirio.mms.sip;

import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.OnSelectAccountParam;
import org.pjsip.pjsua2.OnTimerParam;
import org.pjsip.pjsua2.OnTransportStateParam;
import org.xutils.common.util.LogUtil;

/**
 * 统筹管理 Pjsip/Pjsua2 相关资源
 */
public class SipEndpoint extends Endpoint {

    /**
     * 传送信息的状态
     */
    @Override
    public void onTransportState(OnTransportStateParam prm) {
        super.onTransportState(prm);
        LogUtil.d("onTransportState: " + prm.getState().toString());
    }

    @Override
    public void onTimer(OnTimerParam prm) {
        // Defers entirely to the base class; no timer work happens here.
        super.onTimer(prm);
    }

    @Override
    public void onSelectAccount(OnSelectAccountParam prm) {
        super.onSelectAccount(prm);
    }

}
