/*
 * Synchronous HTTP helper for models: it builds OkHttp requests (JSON or form POST, query GET),
 * checks connectivity, applies per-call timeouts in seconds, runs the call and turns a 200
 * response into a String or a fastjson-parsed object. The overloads funnel into post or get, then
 * notifyResult. getHttpsClient builds a trust manager and socket factory from a raw certificate
 * resource once and caches them with double-checked locking. The form proxy overloads wrap a
 * module code, a function code and a body into form fields, base64-coding binary bodies.
 */
package com.valvirio.vdk.base.model;

import android.net.TrafficStats;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.valvirio.vdk.R;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.entity.KeyValueEntry;
import com.valvirio.vdk.support.third.body.RequestBodySource;
import com.valvirio.vdk.util.json.JsonUtils;
import com.valvirio.vdk.net.HttpHelper;
import com.valvirio.vdk.net.NetworkUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetworkModel extends BaseModel {

    /**
     * Seconds, since setTimeoutParams applies every timeout with TimeUnit.SECONDS.
     */
    protected static final int DEFAULT_TIME_OUT = 20;

    /**
     * Any timeout not greater than this leaves the client's own value; 0 still passes and is
     * applied.
     */
    protected static final int INVALID_TIME_OUT = -1;

    // 接口请求的响应码
    protected static final int RESPONSE_SUCCESS_CODE = 200;

    private volatile SSLSocketFactory mSslSocketFactory;
    private volatile X509TrustManager mX509TrustManager;

    public NetworkModel(ViewModelApplication application) {
        super(application);
        // TrafficStats tags are per thread, so this tags only sockets opened by the constructing
        // thread, using the process id.
        TrafficStats.setThreadStatsTag(android.os.Process.myPid());
    }

    @Override
    public synchronized void onCleared() {
        super.onCleared();
        // Clears only the socket factory; getHttpsClient rebuilds when either field is null, so
        // the next call creates both again.
        mSslSocketFactory = null;
    }

    public @NonNull
    OkHttpClient getClient() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // Returns a new client per call; post and get then derive a copy with the requested
        // timeouts.
        return HttpHelper.newClient();
    }

    protected final @NonNull
    OkHttpClient getHttpsClient() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        return getHttpsClient(R.raw.valvirio_ca);
    }

    protected final @NonNull
    OkHttpClient getHttpsClient(int id) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // Read the volatile fields into locals once, rebuild under the lock only if either is
        // null, then use the locals so a concurrent onCleared cannot null them between check and
        // use. The cache is not keyed by id: after the first build, a different id still gets the
        // first certificate's client.
        SSLSocketFactory sslSocketFactory = mSslSocketFactory;
        X509TrustManager trustManager = mX509TrustManager;
        if (trustManager == null || sslSocketFactory == null) {
            synchronized (this) {
                if (mX509TrustManager == null || mSslSocketFactory == null) {
                    mX509TrustManager = NetworkUtils.createTrustManagerFromResource(getApplicationContext(), id);
                    mSslSocketFactory = NetworkUtils.createSocketFactory(mX509TrustManager);
                }
                sslSocketFactory = mSslSocketFactory;
                trustManager = mX509TrustManager;
            }
        }

        return HttpHelper.newSecureClient(sslSocketFactory, trustManager);
    }

    public <T> T postByJson(final String request, Class<T> classOfT, KeyValueEntry... heads)
            throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        // The same entries become the JSON body and are also passed on as heads to the request
        // builder.
        String params = HttpHelper.toJsonString(heads);
        return postByJson(request, classOfT, params, heads);
    }

    public <T> T postByJson(final String request, Class<T> classOfT, String params, KeyValueEntry... heads)
            throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        getLog().debug("NetWorkModel , request : ", request, " , params : ", params, " , heads : " + Arrays.toString(heads));
        Request post = HttpHelper.buildPostRequest(request, HttpHelper.createJsonBody(params), heads);
        return post(post, classOfT);
    }

    public <T> T postByFormProxy(final String request, Class<T> classOfT
            , int mouldeCode, int funcCode, String content)
            throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        // Example: mouldeCode 3, funcCode 7, content "x" become three form fields named
        // mouldeCode, funcCode and body.
        return postByForm(request, classOfT
                , new KeyValueEntry("mouldeCode", mouldeCode)
                , new KeyValueEntry("funcCode", funcCode)
                , new KeyValueEntry("body", content));
    }

    public byte[] postByFormProxy(final String request
            , int mouldeCode, int funcCode, byte[] content)
            throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        // Null or empty content is sent as an empty body field rather than omitted.
        String base64 = "";
        if (content != null && content.length > 0) {
            byte[] encode = Base64.encode(content, Base64.NO_WRAP);
            base64 = new String(encode, StandardCharsets.UTF_8);
        }

        String result = postByForm(request, String.class
                , new KeyValueEntry("mouldeCode", mouldeCode)
                , new KeyValueEntry("funcCode", funcCode)
                , new KeyValueEntry("body", base64)
                , new KeyValueEntry("bodyEncode", "base64"));

        // An empty or null response gives null; otherwise the text must be valid base64 or
        // Base64.decode throws IllegalArgumentException.
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        return Base64.decode(result, Base64.NO_WRAP);
    }

    public <T> T postByForm(final String request, Class<T> classOfT, KeyValueEntry... heads)
            throws IOException,
            CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        RequestBodySource formBody = HttpHelper.createParams(heads);
        return postByForm(request, classOfT, formBody, heads);
    }

    public <T> T postByForm(final String request, Class<T> classOfT, RequestBodySource source, KeyValueEntry... heads)
            throws IOException,
            CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        // The text is used only for the debug log; the body is what is sent.
        String params = source.getText();
        RequestBody body = source.getBody();
        getLog().debug("NetWorkModel , request : ", request, " , params : ", params, " , heads : " + Arrays.toString(heads));
        Request post = HttpHelper.buildPostRequest(request, body, heads);
        return post(post, classOfT);
    }

    public <T> T post(Request request, Class<T> classOfT)
            throws IOException, CertificateException,
            NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        return post(request, classOfT, DEFAULT_TIME_OUT, DEFAULT_TIME_OUT, DEFAULT_TIME_OUT);
    }

    public <T> T post(Request request, Class<T> classOfT, int connectTimeout, int readTimeout, int writeTimeout)
            throws IOException, CertificateException,
            NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        // ConnectException is an IOException, so callers see offline as an I/O failure before any
        // client is built.
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            throw new ConnectException("The network disconnected!");
        }

        OkHttpClient okHttpClient = getClient();
        // setTimeoutParams returns a new client, so the result must be reassigned for the timeouts
        // to take effect.
        okHttpClient = setTimeoutParams(okHttpClient, connectTimeout, readTimeout, writeTimeout);
        Response response = request(okHttpClient, request);
        return notifyResult(request, classOfT, response);
    }

    public <T> T getByParams(String request, Class<T> classOfT, KeyValueEntry... heads) throws IOException,
            CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        String params = HttpHelper.toQueryString(heads);
        return getByParams(request, classOfT, params, heads);
    }

    public <T> T getByParams(String request, Class<T> classOfT, String params, KeyValueEntry... heads)
            throws CertificateException, NoSuchAlgorithmException, IOException,
            KeyManagementException, KeyStoreException {
        getLog().debug("NetWorkModel , request : ", request, " , params : ", params, " , heads : " + Arrays.toString(heads));
        Request get = HttpHelper.buildGetRequest(request, params, heads);
        return get(get, classOfT);
    }

    public <T> T get(Request request, Class<T> classOfT)
            throws IOException, CertificateException,
            NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        int timeout = DEFAULT_TIME_OUT;
        return get(request, classOfT, timeout, timeout, timeout);
    }

    public <T> T get(Request request, Class<T> classOfT, int connectTimeout, int readTimeout, int writeTimeout)
            throws IOException, CertificateException,
            NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            throw new ConnectException("The network disconnected!");
        }

        OkHttpClient okHttpClient = getClient();
        setTimeoutParams(okHttpClient, connectTimeout, readTimeout, writeTimeout);
        // Delegates to the protected get, which checks connectivity again and builds its own
        // client with these timeouts.
        Response response = get(request, connectTimeout, readTimeout, writeTimeout);
        return notifyResult(request, classOfT, response);
    }

    /*************************************************************
     * 请根据自身业务逻辑再次封装
     */

    protected Response get(Request request, int connectTimeout, int readTimeout, int writeTimeout)
            throws IOException, CertificateException,
            NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            throw new ConnectException("The network disconnected!");
        }

        OkHttpClient okHttpClient = getClient();
        okHttpClient = setTimeoutParams(okHttpClient, connectTimeout, readTimeout, writeTimeout);
        return request(okHttpClient, request);
    }

    /**
     * 处理{@link Response}结果
     */
    protected @Nullable
    <T> T notifyResult(Request request, Class<T> classOfT, Response response) throws IOException {
        // Only exactly 200 passes: 201 or 204 also closes the response and throws
        // IllegalStateException with the code and message.
        final int responseCode = response.code();
        if (responseCode != RESPONSE_SUCCESS_CODE) {
            response.close();
            throw new IllegalStateException("response code is : " + responseCode + " , " + "message : " + response.message());
        }

        ResponseBody responseBody = response.body();
        // A null body counts as empty text; string() reads the whole body and closes it.
        String bodyText = responseBody == null ? "" : responseBody.string();

        // Pretty-printing costs a parse, so it runs only when the logger level is DEBUG or lower;
        // String results are logged as received.
        if (getLog().getLevel() <= Log.DEBUG) {
            String jsonString = bodyText;
            if (classOfT != String.class) {
                jsonString = JsonUtils.prettyPrint(bodyText);
            }
            getLog().debug("NetWorkModel , response : ", request.url(), " , result : ", jsonString);
        }

        if (classOfT == String.class) {
            return (T) bodyText;
        }

        return JSONObject.parseObject(bodyText, classOfT);
    }

    public Response request(OkHttpClient client, Request request) throws IOException {
        Call call = HttpHelper.newCall(client, request);
        return HttpHelper.executeCall(call);
    }

    /**
     * Example: (20, -1, 0) sets connect to 20 s, leaves read unchanged and sets write to 0.
     */
    public OkHttpClient setTimeoutParams(OkHttpClient client, int connectTimeout, int readTimeout, int writeTimeout) {
        OkHttpClient.Builder builder = client.newBuilder();
        if (connectTimeout > INVALID_TIME_OUT) {
            builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        }
        if (readTimeout > INVALID_TIME_OUT) {
            builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        }
        if (writeTimeout > INVALID_TIME_OUT) {
            builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
        }
        return builder.build();
    }
}
