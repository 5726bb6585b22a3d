/*
 * Runs a background SIP voice-intercom service on the pjsua2 library. onCreate builds a
 * single-threaded TLS endpoint, registers a local broadcast receiver for command intents and
 * starts a repeating sync timer. Each start command records a room id and re-creates the SIP
 * account. Registration results come back through onRegState, which forwards the pending room id
 * to the controller only after a successful registration and then clears it. startCall and
 * hangupCall manage the current call, and the mute helpers act on its active audio streams through
 * the endpoint's audio device manager. The static startTalk and stopTalk are the entry points for
 * other code.
 */
package cn.com.valvirio.mms.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.interfaces.SipEventListener;
import cn.com.valvirio.mms.receivers.SafeTalkReceiver;
import cn.com.valvirio.mms.sip.SafeTalkController;
import cn.com.valvirio.mms.sip.SipAccount;
import cn.com.valvirio.mms.sip.SipCall;
import cn.com.valvirio.mms.sip.SipEndpoint;
import cn.com.valvirio.mms.sip.SipLogWriter;
import cn.com.valvirio.mms.utils.SipUriBuilder;

import java.util.Timer;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AudDevManager;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.LogConfig;
import org.pjsip.pjsua2.Media;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.pj_log_decoration;
import org.pjsip.pjsua2.pjmedia_srtp_use;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsip_transport_type_e;
import org.pjsip.pjsua2.pjsua_call_media_status;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

import com.valvirio.vdk.resource.PackageUtil;

public class SafeTalkService extends Service implements SipEventListener {
    static {
        // The native library must be loaded before any pjsua2 class is touched; this static block
        // runs when the class is first initialised, before onCreate.
        System.loadLibrary("pjsua2_tls");
    }

    /**
     * Written under the service's monitor by setRoomId and read by registerAccount and onRegState;
     * a negative value makes registerAccount return without registering.
     */
    long roomId;
    private Timer timer;
    private SipEndpoint endpoint;
    private TransportConfig transportConfig;
    private SipAccount account;
    private SipCall call;
    private SipLogWriter logWriter;
    private SafeTalkReceiver receiver;
    /**
     * A non-empty value means a start-call notification is still owed: registerAccount sets it and
     * onRegState sends and clears it to "" after a 200 OK.
     */
    private String pendingRoomId;//\u7f13\u5b58\u4e00\u4e0b\u8981\u53d1\u9001\u7684roomId,\u4fdd\u8bc1\u53ea\u6709\u6ce8\u518c\u6210\u529f\u540e\u624d\u53d1\u9001

    public String getPendingRoomId() {
        return pendingRoomId;
    }

    public void setPendingRoomId(String pendingRoomId) {
        this.pendingRoomId = pendingRoomId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initEndpoint();
        registerReceiver();
        timer = new Timer();
        // The task receives the service itself and first runs 12 s after creation, then every 12
        // s, on the Timer's own background thread.
        timer.schedule(new SafeTalkSyncTask(this), 12000, 1000 * 12);
        LogUtil.e("SafeTalkService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which Android delivers when a sticky service is recreated, leaves room id
        // 0 and opt code 0, so the service simply re-registers for room 0.
        long roomId = 0;
        int optCode = 0;
        if (intent != null) {
            roomId = intent.getLongExtra("room_id", 0);
            optCode = intent.getIntExtra("opt_key", 0);
        }

        setRoomId(roomId);
        LogUtil.d("SafeTalk SafeTalkService onStartCommand roomId: " + roomId + "; optCOde = " + optCode);

        // optCode 11: unregister the current account before registering again
        if (11 == optCode)
            unregisterAccount();

        // Registration runs on every start command, and registerAccount releases any existing
        // account first, so repeated starts replace the account rather than stacking them; with
        // opt code 11 the second release is a no-op because the field is already null.
        registerAccount();
        // Below API 26 the service is promoted to the foreground with id 1008 and an empty
        // Notification; from 26 on no foreground call is made here.
        if (Build.VERSION.SDK_INT < 26) {
            startForeground(1008, new Notification());
        }
        LogUtil.e("SafeTalkService onStartCommand");
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver is unregistered first so no new commands arrive, and the timer is cancelled
        // before the pjsua2 objects are freed. The account and call are released before the
        // endpoint. An exception stops the remaining steps and is only logged.
        try {
            if (null != receiver)
                unregisterReceiver(receiver);

            if (null != timer)
                timer.cancel();

            releaseAccount();

            if (null != call) {
                call.delete();
                call = null;
            }
            if (null != endpoint) {
                endpoint.delete();
                endpoint = null;
            }

        } catch (Exception e) {
            LogUtil.e("", e);
        }
        LogUtil.e("SafeTalkService onDestroy");
    }

    private void registerReceiver() {
        receiver = new SafeTalkReceiver(this);
        IntentFilter filter = new IntentFilter();
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        filter.addAction("cn.com.valvirio.mms.SAFE_TALK_COMMAND_ACTION");
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, filter);
    }

    private void initEndpoint() {

        // onCreate runs on the main thread, so this blocks it for 1.2 s before the library is
        // created.
        SystemClock.sleep(1200);

        try {
            endpoint = new SipEndpoint();
            endpoint.libCreate();

            // Initialize endpoint
            EpConfig epConfig = new EpConfig();
            // pjsua2 uses one worker thread and runs its callbacks on its main thread only, which
            // is how onRegState is reached.
            epConfig.getUaConfig().setThreadCnt(1);
            epConfig.getUaConfig().setMainThreadOnly(true);

            LogConfig log_cfg = epConfig.getLogConfig();
            logWriter = new SipLogWriter();
            log_cfg.setWriter(logWriter);
            // vFlag ORs the CR and NEWLINE decoration bits; AND-ing with its complement clears
            // both and leaves the other bits, so log lines reach logWriter without trailing line
            // breaks.
            long vFlag = pj_log_decoration.PJ_LOG_HAS_CR.swigValue() | pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue();
            log_cfg.setDecor(log_cfg.getDecor() & ~vFlag);
            log_cfg.setLevel(5);

            endpoint.libInit(epConfig);

            // \u521b\u5efa\uff1aTransport
            transportConfig = new TransportConfig();
            // The server IP is advertised as the transport's public address, and port 0 lets a
            // free local port be chosen for the TLS transport.
            String fsIp = UserSession.getFsIp();
            transportConfig.setPublicAddress(fsIp);
            transportConfig.setPort(0);
            pjsip_transport_type_e type = pjsip_transport_type_e.PJSIP_TRANSPORT_TLS;

            // The result is only logged; libStart still runs if transport creation reported an
            // error.
            long transportCreateResult = endpoint.transportCreate(type, transportConfig);

            LogUtil.i("transportCreateResult = " + transportCreateResult);

            // Start library
            endpoint.libStart();

            // Capture transmit and receive levels are set to 1.0 (unity gain), and echo
            // cancellation is configured with the current tail length.
            endpoint.audDevManager().getCaptureDevMedia().adjustTxLevel(1.0f);
            endpoint.audDevManager().getCaptureDevMedia().adjustRxLevel(1.0f);
            endpoint.audDevManager().setEcOptions(endpoint.audDevManager().getEcTail(), 3);

        } catch (Exception e) {
            // Exceptions are only logged, so the service keeps running even when setup stops
            // partway.
            LogUtil.e("", e);
        }
    }

    //\u6ce8\u518c\u8d26\u53f7
    public void registerAccount() {
        try {
            // Only negative ids are skipped; the default 0 still registers.
            if (roomId < 0) {
                return;
            }

            releaseAccount();

            // The pending id is stored before the account exists, so the first successful
            // registration callback can find it.
            setPendingRoomId(String.valueOf(roomId));

            String uuid = UserSession.getFsUuid();
            String password = UserSession.getAppToken();
            String fsIp = UserSession.getFsIp();
            String fsTlsPort = UserSession.getFsTlsPort();
            // parseInt throws on a missing or non-numeric port; the catch below then leaves no
            // account, since the old one was already released.
            int fsPort = Integer.parseInt(fsTlsPort);

            LogUtil.i("SafeTalk uuid = " + uuid + "\n fsIp = " + fsIp + "\n serverPort = " + UserSession.getFsPort() + "\n fsTlsPort = " + fsTlsPort);

            // \u521b\u5efa\uff1a\u8bbe\u7f6e\u670d\u52a1\u5e73\u53f0\u7684\u8d26\u53f7\u4fe1\u606f
            AccountConfig accountConfig = new AccountConfig();
            // Media for this account must use SRTP.
            accountConfig.getMediaConfig().setSrtpUse(pjmedia_srtp_use.PJMEDIA_SRTP_MANDATORY);

            SipHeader userAgent = new SipHeader();
            userAgent.setHName("User-Agent");
            String versionName = PackageUtil.getVersionName(getBaseContext());
            userAgent.setHValue("Android/" + versionName);

            // The User-Agent header, "Android/" followed by the app's version name, is added to
            // registration requests only.
            accountConfig.getRegConfig().getHeaders().add(userAgent);

            accountConfig.setIdUri(SipUriBuilder.buildSipUri(uuid, fsIp, fsPort));
            // The registrar URI takes the form sip:<fsIp>:<fsPort>;transport=tls, matching the TLS
            // transport created in initEndpoint.
            accountConfig.getRegConfig().setRegistrarUri("sip:" + fsIp + ":" + fsPort + ";transport=tls");

            // Registrations expire after 180 s and are retried 180 s after a failure, so
            // onRegState fires again on each refresh.
            accountConfig.getRegConfig().setTimeoutSec(180);
            accountConfig.getRegConfig().setRetryIntervalSec(180);

            // Digest credentials with realm "*" answer a challenge from any realm, using the uuid
            // as user name and the app token as the plain password (data type 0).
            AuthCredInfo cred = new AuthCredInfo("digest", "*", uuid, 0, password);
            accountConfig.getSipConfig().getAuthCreds().add(cred);

            // \u521b\u5efa\uff1aAccount
            account = new SipAccount();
            // \u6ce8\u518c\uff1aAccount
            account.create(accountConfig);

            // Registration outcomes reach this service through the listener set here.
            account.setListener(this);

        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    private void releaseAccount() {
        if (null != account) {
            account.delete();
            account = null;
        }
    }

    // \u6ce8\u9500\u8d26\u53f7
    public void unregisterAccount() {
        releaseAccount();
        LogUtil.i("SafeTalk ========== \u6ce8\u9500\u8d26\u53f7\u4e86");
    }

    // \u5f00\u59cb\u4e00\u8f6e\u901a\u8bdd
    public void startCall(Intent intent) {
        // The destination comes from the "call_roomId" extra and may be null if the extra is
        // missing.
        String callNo = intent.getStringExtra("call_roomId");
        // An existing call is deleted only while it is still active; the field is then replaced by
        // a new call on the current account.
        if (null != call && call.isActive()) {
            call.delete();
            call = null;
        }
        call = new SipCall(account);
        call.startCall(callNo);

        // The call starts with the microphone muted; setMicMuted only affects audio streams whose
        // media status is already active at that moment.
        setMicMuted(true);

    }


    // \u6302\u65ad\u4e00\u8f6e\u901a\u8bdd
    public void hangupCall() {
        if (null != call) {
            LogUtil.d("SafeTalk safeTalk is not null , dialingHangup the safeTalk");
            // Hangs up with the SIP 603 Decline status.
            call.hangupCall(pjsip_status_code.PJSIP_SC_DECLINE, true);
        }

        // The reference is cleared whether or not a call existed.
        call = null;
    }

    public void setRoomId(long roomId) {
        synchronized (SafeTalkService.this) {
            this.roomId = roomId;
        }
    }


    public void setMicMuted(boolean muted) {
        try {
            if (null == call) {
                LogUtil.e("SafeTalk mute: safeTalk is NULL");
                return;
            }
            LogUtil.d("SafeTalk mute = " + muted);

            CallInfo ci = call.getInfo();

            // Walks every media slot of the call, but only non-null audio slots whose status is
            // active are changed.
            for (int i = 0; i < ci.getMedia().size(); i++) {
                Media m = call.getMedia(i);
                CallMediaInfo cmi = ci.getMedia().get(i);

                if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO && m != null
                        && cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {

                    // Muting stops the capture device from feeding the call's audio stream, and
                    // unmuting starts it again; incoming audio is not touched.
                    AudioMedia audioMedia = AudioMedia.typecastFromMedia(m);
                    AudDevManager audDevManager = endpoint.audDevManager();
                    if (muted)
                        audDevManager.getCaptureDevMedia().stopTransmit(audioMedia);
                    else
                        audDevManager.getCaptureDevMedia().startTransmit(audioMedia);
                }

            }

        } catch (Exception e) {
            LogUtil.e("SafeTalk handle mute error. = " + e);
        }

    }

    public void setSpeakerMuted(boolean muted) {
        try {
            if (null == call) {
                LogUtil.e("SafeTalk mute2: safeTalk is NULL");
                return;
            }
            LogUtil.d("SafeTalk mute2 = " + muted);

            CallInfo ci = call.getInfo();

            for (int i = 0; i < ci.getMedia().size(); i++) {
                Media m = call.getMedia(i);
                CallMediaInfo cmi = ci.getMedia().get(i);

                if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO && m != null
                        && cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {
                    // The output volume is device-wide: 0 when muted, 80 otherwise, set once for
                    // each active audio stream.
                    endpoint.audDevManager().setOutputVolume(muted ? 0 : 80);
                }
            }
        } catch (Exception e) {
            LogUtil.e("SafeTalk handle mute2 error. = " + e);
        }

    }

    /**
     * Uses the xUtils application context, so it can be called from anywhere. Each call delivers a
     * new start command and re-registration; op code 11 unregisters first.
     */
    public static void startTalk(long roomId, int opCode) {
        Context instance = x.app();
        Intent startIntent = new Intent(instance, SafeTalkService.class);
        startIntent.putExtra("room_id", roomId);
        startIntent.putExtra("opt_key", opCode);
        instance.startService(startIntent);
    }

    public static void stopTalk() {
        Context instance = x.app();
        Intent stopIntent = new Intent(instance, SafeTalkService.class);
        // stopService leads to onDestroy, which releases the call, the account and the endpoint.
        instance.stopService(stopIntent);
    }


    @Override
    public void onRegState(OnRegStateParam prm) {
        // Only 200 OK counts as success. Because clearing the pending id stops the start call
        // being re-sent on each 180 s refresh, the start call goes out once per registerAccount;
        // note that it sends the current roomId field.
        if (prm.getCode() == pjsip_status_code.PJSIP_SC_OK) {
            if (!TextUtils.isEmpty(getPendingRoomId())) {
                SafeTalkController.getInstance().sendStartCall(String.valueOf(roomId));
                setPendingRoomId("");
            }
            LogUtil.i("\u5bf9\u8bb2 register \u6ce8\u518c\u6210\u529f; roomId = " + roomId);
        } else
            LogUtil.i("\u5bf9\u8bb2 register \u6ce8\u518c\u5931\u8d25\uff1a" + prm.getCode() + "; roomId = " + roomId);
    }

    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and works only as a started service.
        return null;
    }
}
