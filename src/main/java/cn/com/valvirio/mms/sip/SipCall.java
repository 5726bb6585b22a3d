/*
 * Wraps one pjsua2 call and ties its life cycle to SafeTalk broadcasts. When the call connects, it
 * opens playback and recording, then closes recording 300 ms later; when it disconnects, it
 * broadcasts unregister and stop call. The media-state callback wires the call's audio stream to
 * the speaker and microphone and keeps the device manager and stream, which hangupCall later uses
 * to undo that wiring. The callbacks catch and log exceptions rather than letting them escape.
 */
package cn.com.valvirio.mms.sip;

import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.SipUriBuilder;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AudDevManager;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.Media;
import org.pjsip.pjsua2.OnCallMediaEventParam;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.OnCallTsxStateParam;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class SipCall extends Call {
    /**
     * 音频设备管理器
     */
    private AudDevManager audDevManager;
    /**
     * audDevManager and audioMedia are set together in onCallMediaState, so a non-null
     * audDevManager means audioMedia is set too.
     */
    private AudioMedia audioMedia;

    public SipCall(Account acc) {
        super(acc);
    }

    /**
     * 当通话状态发生改变的时候产生的回调
     * <p>
     * pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED : 通话接通状态
     * pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED : 通话断开状态
     */
    @Override
    public void onCallState(OnCallStateParam prm) {
        try {
            super.onCallState(prm);
            CallInfo info = getInfo();
            pjsip_inv_state state = info.getState();
            LogUtil.d("onCallState = " + state);
            if (state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                //接通状态
                LogUtil.i("SafeTalk onCallState = 接通了");
                SafeTalkController.getInstance().sendOpenPlayVoice();
                SafeTalkController.getInstance().sendOpenRecord();
                // Close record is posted 300 ms later through the xUtils task manager, so it is
                // sent after the open-record broadcast above.
                x.task().postDelayed(() -> SafeTalkController.getInstance().sendCloseRecord(), 300);
            } else if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                //断开状态
                LogUtil.d("SafeTalk SafeTalk lastStatusCode = " + state);
                // Unregister is broadcast before stop call; hangup() below also sends unregister,
                // so a local hang-up that reaches this state sends it twice.
                SafeTalkController.getInstance().sendUnregister();
                SafeTalkController.getInstance().sendStopCall();
            }

        } catch (Exception e) {
            LogUtil.e("onCallState", e);
        }
    }

    /**
     * 通话媒体事件回调
     */
    @Override
    public void onCallMediaEvent(OnCallMediaEventParam prm) {
        try {
            super.onCallMediaEvent(prm);
            LogUtil.i("onCallMediaEvent");
        } catch (Exception e) {
            LogUtil.e("onCallMediaEvent : ", e);
        }
    }

    @Override
    public void onCallTsxState(OnCallTsxStateParam prm) {
        try {
            // The log runs before super inside the same try, so if reading the transaction fields
            // throws, the base handler is skipped and only the error is logged.
            LogUtil.i("onCallTsxState: " + prm.getE().getBody().getTsxState().getType() + ", "
                    + prm.getE().getBody().getTsxState().getTsx().getStatusCode());
            super.onCallTsxState(prm);
        } catch (Exception e) {
            LogUtil.e("onCallTsxState : ", e);
        }
    }

    /**
     * 在这个回调中,需要将通话的音频数据输出到扬声器,以及将麦克风采集到的音频数据传输给对方
     */
    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        try {
            super.onCallMediaState(prm);
            CallInfo ci = getInfo();
            LogUtil.d("onCallMediaState = " + ci.getState());
            long size = ci.getMedia().size();
            // Index i addresses both the call info's media list and getMedia(i); only audio
            // entries with a non-null Media object get wired.
            for (int i = 0; i < size; i++) {
                Media media = getMedia(i);
                if (ci.getMedia().get(i).getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO && media != null) {
                    audioMedia = AudioMedia.typecastFromMedia(media);
                    // 连接播放驱动
                    audDevManager = Endpoint.instance().audDevManager();
                    // Call audio goes to the playback device and the capture device feeds the
                    // call, giving two-way audio.
                    audioMedia.startTransmit(audDevManager.getPlaybackDevMedia());
                    // 连接设备驱动
                    audDevManager.getCaptureDevMedia().startTransmit(audioMedia);
                }
            }
        } catch (Exception e) {
            LogUtil.e("onCallMediaState : ", e);
        }
    }

    /**
     * 空实现，不删除底层通话对象
     */
    @Override
    public synchronized void delete() {
    }

    /**
     * 挂断
     */
    @Override
    public void hangup(CallOpParam prm) throws Exception {
        // The unregister broadcast goes out even if super.hangup throws afterwards.
        SafeTalkController.getInstance().sendUnregister();
        super.hangup(prm);
    }

    /**
     * 同意通话
     */
    public void answerCall(pjsip_status_code statusCode) {
        try {
            // true asks pjsua2 to fill the call settings with defaults; only the status code, such
            // as 200 to accept, is set.
            CallOpParam opParam = new CallOpParam(true);
            opParam.setStatusCode(statusCode);
            answer(opParam);
        } catch (Exception e) {
            LogUtil.e("callOp : ", e);
        }
    }

    /**
     * 挂断
     */
    public void hangupCall(pjsip_status_code statusCode, boolean isFS) {
        try {
            CallOpParam prm = new CallOpParam(true);
            prm.setStatusCode(statusCode);
            // Audio wiring is undone only when isFS is set and media was connected earlier;
            // otherwise it is left as is.
            if (isFS && audDevManager != null) {
                audioMedia.stopTransmit(audDevManager.getPlaybackDevMedia());
                audDevManager.getCaptureDevMedia().stopTransmit(audioMedia);
            }
            LogUtil.i("SafeTalk FS 准备挂断了...." + getInfo().getState());
            // A call that is already disconnected is not hung up again; delete() here runs the
            // empty override.
            if (getInfo().getState() != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                hangup(prm);
                delete();
                LogUtil.i("SafeTalk FS 挂断了....");
            }
        } catch (Exception e) {
            LogUtil.e("stopCall error. and exception is : ", e);
        }
    }

    /**
     * 创建一个会议链接
     *
     * @param roomId 会议室标识
     */
    public void startCall(String roomId) {
        try {
            CallOpParam opParam = new CallOpParam(true);
            // Opus gets priority 250 on the shared endpoint before dialing, so the setting applies
            // endpoint-wide.
            Endpoint.instance().codecSetPriority("opus", (short) 250);
            String fsIp = UserSession.getFsIp();
            int serverPort = UserSession.getFsPort();
            // The target URI is built from the room id plus the server address and port stored in
            // UserSession.
            String callUrl = SipUriBuilder.buildSipUri(roomId, fsIp, serverPort);
            LogUtil.d("SafeTalk startCall, roomId: " + roomId + " , fsIp：" + fsIp + " ,serverPort: " + serverPort + ", callUrl = " + callUrl);
            makeCall(callUrl, opParam);
        } catch (Exception e) {
            LogUtil.e("makeConference : ", e);
        }
    }
}
