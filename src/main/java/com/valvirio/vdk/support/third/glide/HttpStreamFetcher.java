package com.valvirio.vdk.support.third.glide;

import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.valvirio.vdk.a.debug.LogUtil2;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.net.HttpHelper;
import com.valvirio.vdk.support.location.NetworkFileModel;
import com.valvirio.vdk.support.logging.LevelFilterLogger;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches one image per instance with a single GET. It keeps the stream and response body in
 * fields so that cleanup() can close both.
 */
class HttpStreamFetcher implements DataFetcher<InputStream> {

    private ViewModelApplication application;
    private ImageUrl imageUrl;
    private InputStream stream;
    private ResponseBody responseBody;
    private volatile boolean isCancelled;

    public HttpStreamFetcher(ViewModelApplication application, ImageUrl imageUrl) {
        this.application = application;
        this.imageUrl = imageUrl;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super InputStream> callback) {

        if (isCancelled) {
            return;
        }

        try {
            getLogger().debugValue("Start download image.");

            // The start time is taken before the request, so the logged cost covers the request
            // and the callback.onDataReady call.
            final long startTime = System.currentTimeMillis();

            final String url = imageUrl.getUrl();
            NetworkFileModel manager = (NetworkFileModel) application.getRepository().getModel(NetworkFileModel.class);
            Response response = manager.request(manager.getClient(), HttpHelper.buildGetRequest(url, null));
            responseBody = response.body();

            // A non-success status is turned into an IOException. It then takes the same path as
            // network and TLS errors: logged, passed to callback.onLoadFailed, then released by cleanup().
            if (responseBody != null && response.isSuccessful()) {
                long contentLength = responseBody.contentLength();
                stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
                callback.onDataReady(stream);

                long endTime = System.currentTimeMillis();

                getLogger().debug("Download image url = %s, cost time = %d", url, endTime - startTime);

            } else {
                throw new IOException("Request failed with code : " + response.code() + ", url = " + url);
            }

        } catch (IOException | CertificateException | NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            LogUtil2.logError(application, e);

            callback.onLoadFailed(e);

            // cleanup() also sets imageUrl to null, so this instance cannot start another load
            // afterwards.
            cleanup();
        }

    }

    @Override
    public void cleanup() {
        // The stream is closed before the body, and close failures are swallowed so that the
        // fields below are always cleared.
        try {
            if (stream != null) {
                stream.close();
            }

            if (responseBody != null) {
                responseBody.close();
            }
        } catch (Exception e) {
        }

        stream = null;
        imageUrl = null;
    }

    @Override
    public void cancel() {
        // Cancelling only marks this fetcher; the resources are released by cleanup() on the loading thread.
        isCancelled = true;
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    /**
     * The logger is looked up from the repository on every call.
     */
    public LevelFilterLogger getLogger() {
        return application.getRepository().getLog();
    }
}
