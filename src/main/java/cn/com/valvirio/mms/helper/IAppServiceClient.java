/*
 * Keeps one process-wide client for the remote IAppService and returns its answers as JSON
 * strings. getInstance creates the client and starts a background bind, and IAppConnection fills
 * in appService when the bind completes. Each public request first calls ensureConnected, which
 * rebinds and waits briefly if needed. When no service is available, the request returns an error
 * JSON without calling. Request failures are likewise reported as error JSON rather than thrown.
 */
package cn.com.valvirio.mms.helper;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.alibaba.fastjson.JSONObject;
import com.valvirio.appservice.aidl.IAppService;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * iAppSystem Service 客户端（iAppSystem Service 是访问iApp 服务接口层）
 */
public class IAppServiceClient {
    private ServiceConnection connection = new IAppConnection(this);
    private Context context ;
    /**
     * Set and cleared by the IAppConnection callbacks and by destroy; null means not connected,
     * which makes ensureConnected rebind.
     */
    IAppService appService;
    /**
     * Latches of callers waiting for a connection, created lazily and emptied by IAppConnection
     * after each connect.
     */
    ArrayList<CountDownLatch> connectLatches;

    public IAppServiceClient(Context context) {
        this.context = context;
    }

    private static IAppServiceClient instance;

    /**
     * Only the context passed on the first call is kept; later calls return the existing client
     * without binding again.
     */
    public static synchronized IAppServiceClient getInstance(Context context) {
        if (instance == null) {
            instance = new IAppServiceClient(context);
            instance.bindAppService();
        }
        return instance;
    }

    public static IAppServiceClient getInstanceIfCreated() {
        return instance;
    }

    private void bindAppService() {
        // Binding runs on an xUtils background task, so this returns before the service is
        // connected.
        x.task().run(() -> {
            try {
                Intent intent = new Intent();
                intent.setPackage("com.valvirio.appservice");
                intent.setAction("com.valvirio.appservice.aidl.IAppService");
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                LogUtil.e("Bind appservice fail.", e);
            }
        });
    }

    /**
     * Unbinds the held binding, connected or not. The instance is kept, so a later request binds again through
     * ensureConnected.
     */
    public static void destroy() {
        IAppServiceClient client = getInstanceIfCreated();
        if (client != null) {
            x.task().run(() -> {
                LogUtil.d("ValvirioService onDestroy.");
                try {
                    client.context.unbindService(client.connection);
                } catch (IllegalArgumentException e) {
                    LogUtil.d("appservice not bound.");
                }
                client.appService = null;
            });
        }
    }

    /**
     * Blocks the calling thread for up to 5 seconds while waiting for the connection. The result
     * is whether appService is set afterwards, so a timeout or bind failure returns false rather
     * than throwing.
     */
    private boolean ensureConnected() {
        if (appService == null) {
            if (connectLatches == null) {
                connectLatches = new ArrayList<>();
            }
            try {
                CountDownLatch latch = new CountDownLatch(1);
                connectLatches.add(latch);
                bindAppService();
                latch.await(5, TimeUnit.SECONDS);
            } catch (Exception e) {
                LogUtil.e("", e);
            }
        }
        return appService != null;
    }

    private String requestIApp(String method, JSONObject params) {
        String data;
        try {
            String body = params == null ? null : params.toJSONString();
            LogUtil.d(String.format("params=%s", body));
            // Any exception here, including a remote failure, is turned into errorJson(-1, ...)
            // instead of reaching the caller.
            data = appService.request(method, body, null);
            // 返回内容可能包含令牌，不写入日志
            LogUtil.d(String.format(">>>>>>RequestIApp %s", method));
        } catch (Exception e) {
            LogUtil.e("RequestIApp error. method = " + method, e);
            data = errorJson(-1, "RequestIApp error");
        }
        return data;
    }


    /**
     * Formats the fixed error shape, e.g. code -1 and msg "x" give {"code":-1, "data":"x"}; a null
     * msg becomes an empty data string.
     */
    private String errorJson(long code, String msg) {
        if (msg == null) msg = "";
        return String.format(Locale.CHINA, "{\"code\":%d, \"data\":\"%s\"}", code, msg);
    }

    public String checkLoginStatus() {
        if (!ensureConnected()) {
            LogUtil.e("Bind IApp service error.");
            return errorJson(-1, "Bind IApp service error.");
        }
        return requestIApp("common.checkLoginStatus", null);
    }

    public String getValvirioToken() {
        if (!ensureConnected()) {
            LogUtil.e("Bind IApp service error.");
            return errorJson(-1, "Bind IApp service error.");
        }
        return requestIApp("account.getValvirioToken", null);
    }

    public String getCardMobile() {
        if (!ensureConnected()) {
            LogUtil.e("Bind IApp service error.");
            return errorJson(-1, "Bind IApp service error.");
        }
        // Calls the service directly instead of through requestIApp; the single-element array
        // holds the default error result, which the call or the catch then replaces.
        String[] ret = {errorJson(-1, "mobile is null")};
        try {
            ret[0] = appService.request("account.getCardMobile", null, null);
        } catch (Exception e) {
            LogUtil.e("RequestIApp error. method = account.getCardMobile)", e);
            ret[0] = errorJson(-1, "RequestIApp error");
        }
        LogUtil.i(ret[0]);
        return ret[0];
    }

}
