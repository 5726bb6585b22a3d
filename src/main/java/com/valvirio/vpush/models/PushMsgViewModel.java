/*
 * Drives the push connection from a service. It registers as ConnectionViewModel's listener while
 * the service lives, connects on a worker thread through doWork, and passes incoming pushes and
 * notices to PushDeviceModel. A connect attempt checks the network, obtains a server config
 * (stored, or fetched with the device's location) and tries each address's TLS port in turn. It
 * then reports the device online and drops the connection if that fails. Results and session
 * events are posted with the H_ codes.
 */
package com.valvirio.vpush.models;

import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.viewmodel.BaseServiceViewModel;
import com.valvirio.vdk.net.NetworkUtils;
import com.valvirio.vpush.ILocationProvider;
import com.valvirio.vpush.IVPushService;
import com.valvirio.vpush.PreferenceUtils;
import com.valvirio.vpush.common.NetConfig;
import com.valvirio.vpush.message.NoticeMessage;
import com.valvirio.vpush.message.PushMessage;
import com.valvirio.vpush.message.ResponseMessage;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.mina.core.session.IoSession;

public class PushMsgViewModel extends BaseServiceViewModel implements ConnectionViewModel.ConnectionListener {

    // Codes passed to postValue.
    private static final int H_VPUSH_CONNECT_SUCCESS = 1;
    /**
     * H_VPUSH_CONNECT_SUCCESS is posted with a Boolean connected flag, the other two with the
     * IoSession.
     */
    private static final int H_VPUSH_SESSION_IDLE = 5;
    private static final int H_VPUSH_SESSION_CLOSED = 6;

    /**
     * Guards against overlapping attempts; it is set by connect and cleared only in doConnect's
     * finally block.
     */
    private AtomicBoolean connecting = new AtomicBoolean(false);
    private String hostUrl;
    private String regId;
    private IVPushService.Stub callback = new PushMsgCallback(this);

    /**
     * Location source for the config request; it may be null, in which case longitude and latitude
     * stay 0.
     */
    ILocationProvider listener;

    public PushMsgViewModel(@NonNull ViewModelApplication application) {
        super(application);
    }

    public IVPushService.Stub getCallback() {
        return callback;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public void register(long mobile, String account, int androidId, String sspAddr) {
        doWork(() -> getConfigRepository().saveLoginData(mobile, account, androidId, sspAddr));
    }

    /**
     * Falls back to the value stored by PushDeviceModel when empty, and caches it in the field.
     */
    public String getRegId() {
        if (TextUtils.isEmpty(regId)) {
            getLog().error("getNetConfigInfo regId is Empty. Get from sharedPreference. ");
            regId = getConfigRepository().getRegId(getApplicationContext());
        }
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public void setPushEnabled(boolean enabled) {
        doWork(() -> getConfigRepository().setPushSwitch(enabled));
    }

    @Override
    protected void onServiceCreate() {
        super.onServiceCreate();

        getConnectionRepository().setListener(this);
    }

    @Override
    protected void onServiceDestroy() {
        super.onServiceDestroy();

        // The listener is cleared before disconnecting, so closing the session no longer reaches
        // this model.
        getConnectionRepository().setListener(null);
        disconnect();
    }

    ///////////////////////////
    // Connection callback.
    ///////////////////////////

    @Override
    public void onSessionClosed(IoSession session) {
        postValue(H_VPUSH_SESSION_CLOSED, session);
    }

    @Override
    public void onSessionIdle(IoSession session) {
        postValue(H_VPUSH_SESSION_IDLE, session);
    }

    @Override
    public void onResponse(ResponseMessage response) {
    }

    @Override
    public void onPushMessage(IoSession session, PushMessage push) {
        doWork(() -> getConfigRepository().onPushMessage(push));
    }

    @Override
    public void onPushNotice(IoSession session, NoticeMessage notice) {
        doWork(() -> getConfigRepository().onNoticeMessage(notice));
    }

    ///////////////////////////
    // Connection operation.
    ///////////////////////////

    private PushDeviceModel getConfigRepository() {
        return PushDeviceModel.getInstance(getRepository());
    }

    private ConnectionViewModel getConnectionRepository() {
        return ConnectionViewModel.getInstance(getRepository());
    }

    public void disconnect() {
        doWork(() -> getConnectionRepository().disconnect());
    }

    public void connect() {
        // compareAndSet lets only one caller through; the others log and return while an attempt
        // is running.
        if (!connecting.compareAndSet(false, true)) {
            getLog().info("正在连接...");
            return;
        }

        connecting.set(true);
        doWork(() -> doConnect());
    }

    /**
     * Waits 5 seconds on the io scheduler, then calls connect, so the in-progress guard still
     * applies. The subscription is kept with addDisposableToCache.
     */
    public void scheduleReconnect() {
        getLog().debug("延迟5秒, 重新连接...");
        addDisposableToCache(io.reactivex.Completable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::connect));
    }

    /**
     * Each early return still runs the finally block, so connecting is reset and a false result is
     * posted.
     */
    private void doConnect() {
        try {
            connecting.set(true);

            if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                getLog().debug("没有数据连接或Wifi连接, 等待数据连接");
                return;
            }

            // From API 23 the active network must also report internet capability.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    !NetworkUtils.hasInternetCapability(getApplicationContext())) {
                getLog().debug("网络数据连接不可用");
                return;
            }

            NetConfig netConfig = fetchNetConfig();
            if (null == netConfig || !netConfig.hasAddress()) {
                getLog().warn("获取网络配置失败");
                return;
            }

            boolean success = false;
            // Addresses are tried in order, stopping at the first that connects; each try can
            // block up to 5000 ms.
            for (NetConfig.ServerAddress addr : netConfig.getAddr()) {
                success = getConnectionRepository().connect(addr.getIp(), addr.getTlsPort());
                if (success) {
                    break;
                }
            }

            if (!success) {
                getConfigRepository().clearConfig();
                getLog().warn("连接服务器失败");
                return;
            }

            // The connected session is kept only if the online request returns a successful
            // response; a null reply also disconnects.
            ResponseMessage resp = getConfigRepository().sendDeviceOnline();
            success = null != resp && resp.isSuccess();

            if (!success) {
                getLog().warn("上线失败,关闭现有连接");
                getConnectionRepository().disconnect();
            }

        } catch (Exception e) {
            getLog().error(e, "连接服务器失败");

        } finally {
            connecting.set(false);
            // Posts the final connection state whatever the outcome, for example false after a
            // missing network or a failed online request.
            postValue(H_VPUSH_CONNECT_SUCCESS, getConnectionRepository().isConnected());
        }
    }

    /**
     * Sources in order: the stored config; otherwise a fetch from the host URL with regId and
     * location; if that throws, the stored config again. It never returns null. It returns an
     * empty NetConfig instead, which doConnect rejects when it has no address.
     */
    private NetConfig fetchNetConfig() {
        NetConfig config = getConfigRepository().getPushConfig();
        if (null != config) {
            return config;
        }

        double dLongitude = 0;
        double dLatitude = 0;
        try {
            if (null != listener) {
                IBinder iBinder = listener.asBinder();
                // The location is read only from a live binder. Any failure, a short array
                // included, is logged and leaves 0 and 0.
                if (iBinder.pingBinder() && iBinder.isBinderAlive()) {
                    double[] location = listener.getLocation();
                    dLongitude = location[0];
                    dLatitude = location[1];
                }
            }
        } catch (Exception e) {
            getLog().error(e, "Get network config info fail.");
        }

        try {        // 不要调用 doWork, 当前就在 worker 线程上.
            getLog().debug("getNetConfigInfo, lng = ", dLongitude, ", lat = ", dLatitude);
            config = getConfigRepository().fetchConfig(resolveHostUrl(),
                    getRegId(), dLongitude, dLatitude);

        } catch (Exception e) {
            getLog().error(e.getMessage());
            // 即使获取新配置失败, 也可以用之前配置试一下.
            config = getConfigRepository().getPushConfig();
        }
        return (null == config) ? new NetConfig() : config;
    }

    /**
     * Resolves once and caches the result: the field, then the user model's default "host" value,
     * then the "host" preference, then the built-in default URL.
     */
    private String resolveHostUrl() {
        if (TextUtils.isEmpty(hostUrl)) {
            getLog().error("getNetConfigInfo hostUrl is Empty. Get from sharedPreference. ");
            hostUrl = getConfigRepository().getUserModel().getDefaultString("host");

            if (TextUtils.isEmpty(hostUrl)) {
                hostUrl = PreferenceUtils.getString("host");
                if (TextUtils.isEmpty(hostUrl)) {
                    getLog().error("getNetConfigInfo hostUrl is Empty. Set default host. ");
                    hostUrl = "https://push.pushvendor.example/v2/api/app/cfg";
                }
            }
        }
        return hostUrl;
    }
}
