package com.valvirio.vdk.support.location;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.entity.KeyValueEntry;
import com.valvirio.vdk.base.model.NetworkModel;
import com.valvirio.vdk.net.HttpHelper;
import com.valvirio.vdk.net.NetworkUtils;
import com.valvirio.vdk.support.callback.ThreeArgCallback;
import com.valvirio.vdk.support.entity.FileProviderResult;
import com.valvirio.vdk.support.metric.MetricListener;
import com.valvirio.vdk.support.third.body.FormBodyBuilder;
import com.valvirio.vdk.support.third.body.ProgressRequestBody;
import com.valvirio.vdk.support.third.glide.ImageUrl;
import com.valvirio.vdk.util.common.ByteStringCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads files to and downloads files from the file server, and builds image urls of the image
 * server.
 * <ul>
 * <li>upload: multipart POST of the fields "token" and "file" to the host; the reply is a
 * {@link FileProviderResult} as JSON.</li>
 * <li>download: GET of the url, or of host/fileId when a file id is given, into the local path.</li>
 * <li>images: {server}/{fileId}?width=&amp;height=</li>
 * </ul>
 * Progress callbacks get (bytes done, total bytes, done / total).
 */
public class NetworkFileModel extends NetworkModel {
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final AtomicInteger TASK_IDS = new AtomicInteger();

    public NetworkFileModel(ViewModelApplication application) {
        super(application);
    }

    /**
     * File servers are reached over TLS trusting the app's certificate authority.
     */
    @NonNull
    @Override
    public OkHttpClient getClient() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        return getHttpsClient();
    }

    public FileProviderResult upload(String host, String token, File file)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        return upload(host, token, file, (ThreeArgCallback<Long, Long, Float>) null);
    }

    public FileProviderResult upload(String host, String token, File file, MetricListener listener)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        if (listener != null) {
            listener.onLevelChanged(TASK_IDS.incrementAndGet());
        }
        return upload(host, token, file, toProgressCallback(listener));
    }

    public FileProviderResult upload(String host, String token, File file, ThreeArgCallback<Long, Long, Float> callback)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        FormBodyBuilder form = HttpHelper.createParams(
                new KeyValueEntry("token", token),
                new KeyValueEntry("file", file));
        long total = form.getBody().contentLength();
        ProgressRequestBody body = new ProgressRequestBody(form,
                written -> reportProgress(callback, written, total));
        String result = post(HttpHelper.buildPostRequest(host, body), String.class);
        return JSON.parseObject(result, FileProviderResult.class);
    }

    public boolean download(String host, String urlOrFileId, String path)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        return download(host, urlOrFileId, path, (ThreeArgCallback<Long, Long, Float>) null);
    }

    public boolean download(String host, String urlOrFileId, String path, MetricListener listener)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        if (listener != null) {
            listener.onLevelChanged(TASK_IDS.incrementAndGet());
        }
        return download(host, urlOrFileId, path, toProgressCallback(listener));
    }

    /**
     * @return true once the whole body is written to the path
     */
    public boolean download(String host, String urlOrFileId, String path, ThreeArgCallback<Long, Long, Float> callback)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        Request request = HttpHelper.buildGetRequest(toFileUrl(host, urlOrFileId), null);
        return save(fetch(request), path, -1, callback);
    }

    public boolean download(String url, String path, int offset, int length, String md5)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        return download(url, path, offset, length, md5, null);
    }

    /**
     * Fetches the byte range [offset, offset + length) of the url into the same range of the file
     * at path. With an md5 given, the result says whether the whole file now has that digest.
     */
    public boolean download(String url, String path, int offset, int length, String md5,
                            ThreeArgCallback<Long, Long, Float> callback)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        Request request = new Request.Builder()
                .url(url)
                .header("Range", "bytes=" + offset + "-" + ((long) offset + length - 1))
                .get()
                .build();
        boolean saved = save(fetch(request), path, offset, callback);
        return saved && (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(md5Of(new File(path))));
    }

    /**
     * The image url asking the server for the given width.
     */
    public static String widthUrl(String server, String url, int width) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return Uri.parse(toFileUrl(server, url)).buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .build().toString();
    }

    public static ImageUrl loadImageSized(String server, String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return new ImageUrl(url);
        }
        return new ImageUrl(Uri.parse(toFileUrl(server, url)).buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build().toString());
    }

    /**
     * A url with a scheme or an absolute path stays as it is; a file id is put under the server.
     */
    private static String toFileUrl(String server, String urlOrFileId) {
        if (urlOrFileId.contains("://") || urlOrFileId.startsWith("/")) {
            return urlOrFileId;
        }
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        return base + "/" + urlOrFileId;
    }

    private Response fetch(Request request)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            throw new ConnectException("The network disconnected!");
        }
        Response response = request(getClient(), request);
        if (!response.isSuccessful()) {
            response.close();
            throw new IllegalStateException("response code is : " + response.code() + " , message : " + response.message());
        }
        return response;
    }

    private boolean save(Response response, String path, long offset, ThreeArgCallback<Long, Long, Float> callback) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long total = body.contentLength();
        long done = 0;
        try (InputStream in = body.byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            if (offset < 0) {
                out.setLength(0);
            }
            out.seek(Math.max(offset, 0));
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                reportProgress(callback, done, total);
            }
        }
        return true;
    }

    private static String md5Of(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        return ByteStringCodec.bytesToHex(digest.digest());
    }

    private static void reportProgress(ThreeArgCallback<Long, Long, Float> callback, long done, long total) {
        if (callback != null) {
            callback.invoke(done, total, total > 0 ? (float) done / total : 0f);
        }
    }

    /**
     * MetricListener takes (total, done). Callers without a listener (null) get no progress.
     */
    private static ThreeArgCallback<Long, Long, Float> toProgressCallback(MetricListener listener) {
        return listener == null ? null : (done, total, fraction) -> listener.onRangeChanged(total, done);
    }
}
