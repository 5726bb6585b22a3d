/*
 * Sends app-server requests and file transfers through the NetworkModel base. JSON calls go
 * request → requestWithTimeout → buildParams → postForm → postFormWithSession. That last step
 * packs mouldeCode, funcCode, body and gatewaySessionID into a query string for
 * HttpHelper.buildGetRequest and sends it with post. requestProtobuf takes the same route with the
 * message printed as JSON and a fixed session id. The private helpers turn failures into
 * RuntimeException, and the public request methods then return JsonResponse(-1) or null. upload
 * and download first read valvirio_token from PrefStore and throw AppException(-1) on errors.
 */
package cn.com.valvirio.mms.service2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import cn.com.valvirio.mms.config.Endpoint2;
import cn.com.valvirio.mms.config.MessageWhatNames;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.core.AppException;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.KeyValuePair;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.utils.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Message;
import com.googlecode.protobuf.format.JsonFormat;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.entity.KeyValueEntry;
import com.valvirio.vdk.base.model.NetworkModel;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vdk.net.HttpHelper;
import com.valvirio.vdk.support.entity.FileProviderResult;
import com.valvirio.vdk.support.location.NetworkFileModel;
import com.valvirio.vdk.support.metric.MetricListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import okhttp3.OkHttpClient;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * <b>创建描述：</b>网络请求客户端 <br>
 */
public class RequestClient extends NetworkModel {

    /**
     * Default timeout in milliseconds for request and requestProtobuf. The same value, in seconds,
     * is passed three times to post.
     */
    private static final int timeoutMillis = 20_000;
    /**
     * Fixed at construction from Endpoint2.appHostPrefix. getClient uses it to choose the HTTPS
     * client or the plain one, so a later change to the prefix is not seen.
     */
    private boolean httpsEnabled;

    public RequestClient(ViewModelApplication application) {
        super(application);
        httpsEnabled = Endpoint2.appHostPrefix.startsWith("https://");
    }

    public static RequestClient getInstance(BaseRepository<?, ?> repository) {
        return repository.getModel(RequestClient.class);
    }

    public static RequestClient getInstance() {
        // The xUtils application object must be a ViewModelApplication, or this cast throws
        // ClassCastException. The static downloadFile and uploadFile both come through here.
        ViewModelApplication application = (ViewModelApplication) x.app();
        return getInstance(application.getRepository());
    }

    @NonNull
    @Override
    public OkHttpClient getClient() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return httpsEnabled ? super.getHttpsClient() : super.getClient();
    }

    private <T> T postForm(String url, Class<T> responseType, int mouldeCode, int funcCode, String body, int timeout) {
        return postFormWithSession(url, responseType, mouldeCode, funcCode, body, 0, timeout);
    }

    /**
     * 通过表单的形式发送网络请求。
     *
     * @param url            请求的地址（绝对/相对）
     * @param mouldeCode     模块代码
     * @param funcCode       功能代码
     * @param body           请求内容，通常是一个JSON字符串
     * @param gatewaySession 会话ID
     * @return 服务器响应内容
     * @throws RuntimeException 请求错误时抛出
     */
    private <T> T postFormWithSession(String url, Class<T> responseType, int mouldeCode, int funcCode, String body, long gatewaySession, int timeout) {
        try {
            // timeout is in milliseconds and integer-divided into seconds for each of the three
            // arguments. For example, 20_000 gives 20 and 1500 gives 1, while anything below 1000
            // gives 0.
            return super.post(HttpHelper.buildGetRequest(url, HttpHelper.toQueryString(
                    new KeyValueEntry("mouldeCode", mouldeCode),
                    new KeyValueEntry("funcCode", funcCode),
                    new KeyValueEntry("body", body),
                    new KeyValueEntry("gatewaySessionID", gatewaySession))
            ), responseType, timeout / 1000, timeout / 1000, timeout / 1000);
        } catch (UnknownHostException | SocketTimeoutException | ConnectException e) {
            // Network-level failures are rethrown with their own message and are not logged here.
            // Every other failure is logged first, then wrapped as "Request error.".
            throw new RuntimeException(e.getMessage(), e);
        } catch (Exception e) {
            getLog().error(e);
            throw new RuntimeException("Request error.", e);
        }
    }

    private <T> T postJson(String url, Class<T> responseType, KeyValueEntry... params) {
        try {
            return super.postByJson(url, responseType, params);
        } catch (UnknownHostException | SocketTimeoutException | ConnectException e) {
            throw new RuntimeException(e.getMessage(), e);
        } catch (Exception e) {
            getLog().error(e);
            throw new RuntimeException("Request error.", e);
        }
    }

    private String buildParams(KeyValuePair... params) {
        int len = params == null ? 0 : params.length;
        // fastjson keeps each value's Java type, so an int such as spaceId 5 is written as 5, not
        // "5". A null array gives an empty object "{}".
        JSONObject paramObject = new JSONObject(len);   // 利用JSON保持数据类型

        for (int i = 0; i < len; i++) {
            try {
                // A repeated key overwrites the earlier value. The first put that throws stops the
                // loop: pairs before it are kept, and that pair and all later ones are dropped.
                paramObject.put(params[i].getKey(), params[i].getValue());
            } catch (Exception e) {
                getLog().warn(e, "Format params error.");
                break;  // 格式化异常不影响json对象的返回。
            }
        }

        return paramObject.toString();
    }

    @WorkerThread
    public JsonResponse request(MmsAction action, KeyValuePair... params) {
        return requestWithTimeout(action, timeoutMillis, params);
    }

    /**
     * 发送protobuf请求
     *
     * 此方法废弃，请使用requestProtobuf
     */
    @Deprecated
    public <T extends GeneratedMessage> ResponseWrapper<T> requestProto(MmsAction action, GeneratedMessage.Builder builder, Class<T> response) {
        T msg = requestProtobuf(action, builder, response);
        // The code only reflects null versus non-null: -1 when requestProtobuf failed for any
        // reason, 0 otherwise.
        long code = msg == null ? -1 : 0;
        return new ResponseWrapper<T>(code, msg);
    }

    /**
     * 发送protobuf请求
     */
    public <T extends GeneratedMessage> T requestProtobuf(MmsAction action, GeneratedMessage.Builder builder, Class<T> response) {
        // Computed once, and both the request and the response logs below depend on it.
        boolean debug = getLog().getLevel() <= 4;

        // Every failure inside lands in the single catch, which logs it and returns null. This
        // includes a non-Message.Builder builder and the empty-response AppException below.
        try {

            //需要请求的协议
            String sendMsg = JsonFormat.printToString(((Message.Builder) builder).build());

            if (debug) {
                LogUtil.d(String.format("Request code = %s (%d, %d)\nRequest params = %s", MessageWhatNames.getRequestName(action), action.getKind(), action.getLevel(), StringUtils.formatForLog(sendMsg)));
            }

            //倒数第二个参数：会话ID
            String returnMsg = postFormWithSession(Endpoint2.sendMsgUrl, String.class, action.getKind(), action.getLevel(),
                    sendMsg, 1100700L, timeoutMillis);

            if (debug) {
                LogUtil.d(String.format("Response code = %s (%d, %d)\nResponse data = %s",
                        MessageWhatNames.getRequestName(action), action.getKind(), action.getLevel(), StringUtils.formatForLog(returnMsg)));
            }

            if (TextUtils.isEmpty(returnMsg)) {
                throw new AppException(-1, "Server response isEmpty. ");
            }

            // The reply is parsed by reflection. The response class's static newBuilder is invoked
            // with a null receiver, the JSON is merged into that builder, and the built message is
            // cast to T. A class without a public static newBuilder makes this throw, so the
            // method returns null.
            Method newBuilderMethod = response.getMethod("newBuilder");
            Message.Builder parseBuilder = (Message.Builder) newBuilderMethod.invoke(null);
            JsonFormat.merge(returnMsg, parseBuilder);
            return (T) parseBuilder.build();

        } catch (Exception e) {
            LogUtil.e("", e);
        }

        return null;
    }

    /**
     * 与服务器通信
     * @param action 要发送的action
     * @param timeout 超时时间，单位毫秒
     * @param params 参数:key-value
     * @return response
     */
    public JsonResponse requestWithTimeout(MmsAction action, int timeout, KeyValuePair... params) {
        try {
            String url = Endpoint2.sendMsgUrl;
            String json = buildParams(params);
            boolean debug = getLog().getLevel() <= 4;

            if (debug) {
                LogUtil.d(String.format("Request code = %s (%d, %d)\nRequest params = %s", MessageWhatNames.getRequestName(action), action.getKind(), action.getLevel(), json));
            }

            String msg = postForm(url, String.class, action.getKind(), action.getLevel(), json, timeout);

            if (getLog().getLevel() <= 4) {
                getLog().debug("Response code = %s (%d, %d)\nResponse data = %s",
                        MessageWhatNames.getRequestName(action), action.getKind(), action.getLevel(),
                        StringUtils.formatForLog(msg));
            }

            // The raw response text goes to JsonResponse. Any exception before this point,
            // including RuntimeException from postForm, gives JsonResponse(-1) instead.
            return new JsonResponse(msg);
        } catch (Exception e) {
            LogUtil.e("", e);
        }

        return new JsonResponse(-1);
    }

    /**
     * 下载文件
     * @param url 下载的URL
     * @param path 文件存放的路径
     * @param metricListener 进度监听器
     */
    public static boolean downloadFile(String url, String path, MetricListener metricListener) {
        // Exceptions from download, including AppException, propagate to the caller.
        RequestClient client = RequestClient.getInstance();

        return client.download(url, path, metricListener);
    }

    /**
     * Without a stored valvirio_token, this returns false before any network call. All other failures
     * are rethrown as AppException with code -1.
     */
    public boolean download(String url, String path, MetricListener metricListener) {
        try {
            // Reads the key LoginModel writes at login. The token is only checked here; it is not
            // passed to the file model's download.
            String valvirioToken = getTokenStore().getPreferences("valvirio_token");
            if (StringUtils.isEmpty(valvirioToken)) {
                getLog().info("Download file fail. valvirio token is empty.");
                return false;
            }
            return getFileModel().download(Endpoint2.gatewayHost, url, path, metricListener);
        } catch (UnknownHostException | SocketTimeoutException | ConnectException e) {
            getLog().error(e);
            throw new AppException(-1, e);
        } catch (Exception e) {
            getLog().error(e);
            throw new AppException(-1, e);
        }
    }

    /**
     * 上传文件
     * @param url 未使用
     * @param path 文件存放的路径
     * @param metricListener 进度监听器
     */
    public static String uploadFile(String url, String path, MetricListener metricListener) {
        RequestClient client = RequestClient.getInstance();

        // url is ignored. path is wrapped in a File without checking that it exists.
        return client.upload(new File(path), metricListener);
    }

    /**
     * @param file           要上传的文件
     * @param metricListener 文件上传监听器
     * @return 返回文件的fileId，上传失败时返回null。
     */
    @Nullable
    public String upload(File file, MetricListener metricListener) {
        try {
            String valvirioToken = getTokenStore().getPreferences("valvirio_token");
            // Only an empty token is rejected here. Whether the server accepts the token shows in
            // the response code below.
            boolean canUpload = !StringUtils.isEmpty(valvirioToken);

            if (!canUpload) {
                getLog().info("Upload file fail. valvirio token is empty.");  // 拿不到云盘的身份验证凭据
                return null;
            }

            FileProviderResult response = getFileModel().upload(Endpoint2.fallbackHost, valvirioToken, file, metricListener);
            // Code 0 is the only success. Any other code is logged and returns null, the same as a
            // missing token, so callers can't tell the two apart by the result.
            boolean success = response.getCode() == 0;

            if (!success) {
                getLog().debug((Object) "Upload file fail. errCode = ", response.getCode());
            } else {
                getLog().debug((Object) "Upload file success. fileId = ", response.getPfid());
            }

            return success ? response.getPfid() : null;
        } catch (UnknownHostException | SocketTimeoutException | ConnectException e) {
            getLog().error(e);
            // Network and other exceptions are handled the same way: logged and rethrown as
            // AppException(-1). So a rejected upload returns null, while a broken one throws.
            throw new AppException(-1, e);
        } catch (Exception e) {
            getLog().error(e);
            throw new AppException(-1, e);
        }
    }

    /**
     * 请求json数据
     *
     * @param props key-value键值对
     * @return JsonResponse
     */
    public JsonResponse requestJson(KeyValueEntry... props) {
        try {
            // Posts the entries as JSON to Endpoint2.checkVersionUrl, without the
            // mouldeCode/funcCode form the other requests use.
            String msg = postJson(Endpoint2.checkVersionUrl, String.class, props);

            return new JsonResponse(msg);

        } catch (Exception e) {
            LogUtil.e("", e);
        }

        return new JsonResponse(-1);
    }

    private NetworkFileModel getFileModel() {
        // Fetched from the model's repository on every call, not cached.
        return getModel(NetworkFileModel.class);
    }

    /**
     * The "valvirio_token" read here is the one LoginModel writes through putString.
     */
    private PrefStore getTokenStore() {
        return PrefStore.of(getRepository());
    }
}
