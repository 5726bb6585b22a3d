/*
 * Android service that keeps a push connection alive through a PushMsgViewModel. onCreate sets up
 * a network receiver and a screen receiver. onStartCommand reads an operation byte from the intent
 * to register, reconnect or toggle the push-enabled flag, then calls connect, which case 10 does
 * only when a regId is given. The @ViewModelBizType methods react to network changes, connection
 * results and MINA session idle or close by connecting, disconnecting or scheduling a retry.
 * Outside the com.valvirio.vpush package, the first start carrying an icon extra posts a
 * foreground notification, removed in onDestroy.
 */
package com.valvirio.vpush;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.valvirio.vdk.net.NetworkUtils;
import com.valvirio.vdk.support.annotation.ViewModelBizType;
import com.valvirio.vdk.support.annotation.ViewModelClass;
import com.valvirio.vpush.app.AppService;
import com.valvirio.vpush.common.NetworkReceiver;
import com.valvirio.vpush.common.ScreenReceiver;
import com.valvirio.vpush.models.PushMsgViewModel;

import org.apache.mina.core.session.IoSession;

@ViewModelClass(PushMsgViewModel.class)
public class PushMsgService extends AppService<PushMsgViewModel> {

    /**
     * Serves as the foreground notification id and as the id cancelled in stopForegroundService.
     */
    public static final int DAEMON_SERVICE_ID = -1314520; //守护服务ID

    /**
     * Intent extra holding the operation byte that onStartCommand switches on.
     */
    public static final String KEY_OPT = "key_opt";
    public static final String KEY_MOBILE = "key_mobile";
    public static final String KEY_TOKEN = "key_token";
    public static final String KEY_APP_CODE = "key_app_code";
    public static final String KEY_HOST_URL = "key_host_url";
    public static final String KEY_REG_ID = "key_reg_id";

    /**
     * Extras for the foreground notification; without a non-zero icon resource id no notification
     * is posted.
     */
    public static final String KEY_ICON_RESID = "key_icon_resId";
    public static final String KEY_TITLE = "key_icon_title";
    public static final String KEY_CONTENT = "key_icon_content";

    private NetworkReceiver networkReceiver;
    private ScreenReceiver screenReceiver;

    /**
     * True only inside the com.valvirio.vpush package, which never posts the foreground
     * notification.
     */
    private boolean isVpushService;

    /**
     * Set once the notification is posted, so later start commands do not post it again.
     */
    private boolean hasNotification;

    public static void broadcastAction(Context context, String action) {
        broadcastAction(context, action, null);
    }

    /**
     * The broadcast goes only to this app's own package; data travels as its String.valueOf text
     * under the extra "data".
     */
    public static void broadcastAction(Context context, String action, Object data) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        if (data != null) {
            intent.putExtra("data", String.valueOf(data));
        }
        context.sendBroadcast(intent);
    }


    @Override
    @SuppressLint("MissingPermission")
    public void onCreate() {
        super.onCreate();
        this.isVpushService = getPackageName().equals("com.valvirio.vpush");
        this.networkReceiver = new NetworkReceiver(getApplicationContext());
        this.networkReceiver.getTaskExecutor(this);
        this.networkReceiver.setMsgViewModel(getViewModel());
        this.screenReceiver = new ScreenReceiver();
        // ScreenCallback calls connect, throttled to once in five seconds, when its onOpen fires.
        this.screenReceiver.runAsync(this, new ScreenCallback(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before the null check; with a null intent the icon id stays 0 and no notification
        // is posted.
        launchForegroundService(intent);
        if (intent == null) {
            // START_REDELIVER_INTENT asks the system to restart the service after it is killed and
            // redeliver the last intent.
            return START_REDELIVER_INTENT;
        }

        // Operation 10, also used when the extra is missing, registers with the intent's
        // credentials; 13 enables push and connects, 12 disables push and calls connect, and any
        // other value only connects.
        switch (intent.getByteExtra(KEY_OPT, (byte) 10)) {
            case 10: {
                getLog().info("PushMsgService is create. ");
                long mobile = intent.getLongExtra(KEY_MOBILE, 0L);
                String token = intent.getStringExtra(KEY_TOKEN);
                int appCode = intent.getIntExtra(KEY_APP_CODE, 0);
                String hostUrl = intent.getStringExtra(KEY_HOST_URL);
                String regId = intent.getStringExtra(KEY_REG_ID);

                // The registration data is stored even when regId is empty; only the connect below
                // is skipped then.
                getViewModel().register(mobile, token, appCode, hostUrl);
                getViewModel().setHostUrl(hostUrl);
                getViewModel().setRegId(regId);
                if (TextUtils.isEmpty(regId)) {
                    getLog().error("Create vpush service fail. regId is empty.");
                } else {
                    getViewModel().connect();
                }
                break;
            }
            case 13: {
                getLog().info("PushMsgService is reConnect socket. ");
                getViewModel().setPushEnabled(true);
                getViewModel().connect();
                break;
            }
            case 12: {
                getLog().info("PushMsgService is close socket. ");
                getViewModel().setPushEnabled(false);
                getViewModel().connect();
                break;
            }
            default: {
                getLog().info("PushMsgService is default. ");
                getViewModel().connect();
            }
        }
        return START_REDELIVER_INTENT;
    }

    /**
     * synchronized so the hasNotification check and its update happen together.
     */
    private synchronized void launchForegroundService(Intent intent) {
        if (!isVpushService && !hasNotification) {
            int resId = 0;
            if (intent != null) {
                resId = intent.getIntExtra(KEY_ICON_RESID, 0);
            }

            if (resId == 0) {
                return;
            }

            String _title = "安全通道服务";
            String _content = "Example安全服务,正在为您保驾护航.";
            if (intent != null) {
                // These extras may be absent; the empty checks below fall back to the default
                // title and content.
                _title = intent.getStringExtra(KEY_TITLE);
                _content = intent.getStringExtra(KEY_CONTENT);
            }

            // Channel id is specific to the package, for example "com.example.app_push" when
            // running in com.example.app.
            String CHANNEL_ONE_ID = getPackageName() + "_push";
            String CHANNEL_ONE_NAME = "VPUSH";


            String title = TextUtils.isEmpty(_title) ? "安全通道服务" : _title;
            String content = TextUtils.isEmpty(_content) ? "Example安全服务,正在为您保驾护航." : _content;

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID);
            builder.setSmallIcon(resId);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setOngoing(true);
            // the channel has to exist before the notification is posted
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME);
            }
            // On Android O and later the channel is created just above, before this notification
            // is posted.
            startForeground(DAEMON_SERVICE_ID, builder.build());
            hasNotification = true;
        }
    }

    private void stopForegroundService() {
        // Undoes only what launchForegroundService did: nothing happens in the vpush package or
        // when no notification was posted.
        if (!isVpushService && hasNotification) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(DAEMON_SERVICE_ID);
            }
            stopForeground(true);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName) {
        // Calling this again with an existing id does not create a second channel.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setLightColor(Color.WHITE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        service.createNotificationChannel(channel);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return getViewModel().getCallback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the network listener registered through onCreate's receiver setup.
        this.networkReceiver.unregisterNetworkListener(this);
        this.screenReceiver.getTaskExecutor(this);
        this.stopForegroundService();
    }

    @ViewModelBizType(4)
    public void onNetworkChange(NetworkReceiver.NetworkState netWorkInfo) {
        // Connects only when the network type is known and connected; any other state, including a
        // known but disconnected network, disconnects.
        getLog().debug("PushMsgService NetType = %b, isConnected = %b", netWorkInfo.isKnownType(),
                netWorkInfo.isConnected());
        if (netWorkInfo.isKnownType() && netWorkInfo.isConnected()) {
            getViewModel().connect();
        } else {
            getViewModel().disconnect();
        }
    }

    @ViewModelBizType(1)
    public void reTryConnect(boolean immediately) {
        // The argument is the connected state that each connect attempt posts (code 1): once
        // connected, nothing is retried.
        if (immediately) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            getLog().warn("没有数据连接或Wifi连接, 等待数据连接");
            return;
        }
        // Retries only when a network exists; otherwise onNetworkChange connects once a network
        // comes up.
        getViewModel().scheduleReconnect();
    }


    /**
     * An idle or closed MINA session triggers a fresh connect.
     */
    @ViewModelBizType(5)
    public void onMinaSessionIdle(IoSession session) {
        getViewModel().connect();
    }

    @ViewModelBizType(6)
    public void onMinaSessionClose(IoSession session) {
        getViewModel().connect();
    }
}
