package com.valvirio.vdk.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.valvirio.vdk.base.entity.KeyValueEntry;
import com.valvirio.vdk.support.third.body.FormBodyBuilder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Builds okhttp clients, request bodies and requests from {@link KeyValueEntry} lists.
 */
public class HttpHelper {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static OkHttpClient newClient() {
        return new OkHttpClient();
    }

    /**
     * A client whose TLS connections trust what the given trust manager trusts.
     */
    public static OkHttpClient newSecureClient(SSLSocketFactory socketFactory, X509TrustManager trustManager) {
        return new OkHttpClient.Builder()
                .sslSocketFactory(socketFactory, trustManager)
                .build();
    }

    /**
     * One JSON member per entry, the value kept as its JSON type.
     */
    public static String toJsonString(KeyValueEntry... entries) {
        JSONObject object = new JSONObject(true);
        if (entries != null) {
            for (KeyValueEntry entry : entries) {
                object.put(entry.getKey(), entry.getValue());
            }
        }
        return object.toJSONString();
    }

    public static RequestBody createJsonBody(String json) {
        return RequestBody.create(JSON_TYPE, json);
    }

    /**
     * A built multipart form: File values become file parts, all others text fields.
     */
    public static FormBodyBuilder createParams(KeyValueEntry... entries) {
        FormBodyBuilder builder = new FormBodyBuilder();
        if (entries != null) {
            for (KeyValueEntry entry : entries) {
                if (entry.isFile()) {
                    builder.addFile(entry);
                } else {
                    builder.addField(entry);
                }
            }
        }
        return builder.build();
    }

    /**
     * "k1=v1&k2=v2", keys and values URL-encoded as UTF-8.
     */
    public static String toQueryString(KeyValueEntry... entries) {
        StringBuilder query = new StringBuilder();
        if (entries != null) {
            for (KeyValueEntry entry : entries) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(encode(entry.getKey()))
                        .append('=')
                        .append(encode(String.valueOf(entry.getValue())));
            }
        }
        return query.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The entries are the ones the body was made of; they are not sent a second time.
     */
    public static Request buildPostRequest(String url, RequestBody body, KeyValueEntry... entries) {
        return new Request.Builder()
                .url(url)
                .post(body)
                .build();
    }

    /**
     * Appends the query string, when there is one, to the url.
     */
    public static Request buildGetRequest(String url, String params, KeyValueEntry... entries) {
        String fullUrl = url;
        if (!TextUtils.isEmpty(params)) {
            fullUrl = url + (url.contains("?") ? "&" : "?") + params;
        }
        return new Request.Builder()
                .url(fullUrl)
                .get()
                .build();
    }

    public static Call newCall(OkHttpClient client, Request request) {
        return client.newCall(request);
    }

    public static Response executeCall(Call call) throws IOException {
        return call.execute();
    }
}
