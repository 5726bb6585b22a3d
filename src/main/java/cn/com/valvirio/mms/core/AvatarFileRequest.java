/*
 * Serves avatar and image files to the xUtils request pipeline from local storage instead of over
 * HTTP, so sendRequest does nothing. loadResult, when given a FileLoader, and getInputStream both
 * go through loadFileFromParams. That method reads a JSON query value with file_id and
 * avatar_phone. It first tries the contact's avatar, copied from its content URI into the image
 * cache. Otherwise it downloads the file id into the image cache, and the static downloadLocks map
 * makes concurrent requests for the same id share one download. The response code, content length
 * and stream come from that result; header and cache metadata are fixed defaults.
 */
package cn.com.valvirio.mms.core;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.service2.RequestClient;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.MmsUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvirio.vdk.util.security.PasswordEncryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.http.loader.FileLoader;
import org.xutils.http.request.UriRequest;

public class AvatarFileRequest extends UriRequest {

    /**
     * Shared by every instance; maps a file id to its in-progress download, so the first caller
     * downloads and later callers wait on latches added to the entry. The map is only read or
     * changed inside synchronized (downloadLocks).
     */
    private static final SimpleArrayMap<String, PendingDownload> downloadLocks =
            new SimpleArrayMap<>();

    /**
     * Starts at 404; only the download branch of loadFileFromParams overwrites it, with 200 or
     * 500.
     */
    private int responseCode = 404;
    private String responseMessage;
    private long contentLength;
    /**
     * Opened lazily by getInputStream and released by close.
     */
    private InputStream inputStream;
    /**
     * True while loadFileFromParams runs; downloadFile also sets it before a real download.
     */
    private boolean loading;

    public AvatarFileRequest(RequestParams params, java.lang.reflect.Type loadType) throws Throwable {
        super(params, loadType);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public Object loadResult() throws Throwable {
        // With a FileLoader the resolved File itself is the result; any other loader is handed
        // this request to read from.
        return loader instanceof FileLoader ? loadFileFromParams() : loader.load(this);
    }

    @Override
    public Object loadResultFromCache() throws Throwable {
        return null;
    }

    @Override
    public void sendRequest() throws Throwable {

    }

    private String getQueryValue() {
        // Returns the text after the first colon, e.g. a queryUrl of img:{"file_id":"f1"} yields
        // {"file_id":"f1"}; null when there is no colon or the colon is the first character.
        if (queryUrl != null && queryUrl.indexOf(":") > 0) {
            return queryUrl.substring(queryUrl.indexOf(":") + 1);
        } else {
            return null;
        }
    }

    @Override
    public void clearCacheHeader() {

    }

    @Override
    public String getCacheKey() {
        LogUtil.d("getCacheKey queryUri = " + queryUrl);
        // The full queryUrl is the key, so each distinct parameter string is cached separately.
        return queryUrl;
    }

    @Override
    public String getETag() {
        // No HTTP response exists, so this and the header and date accessors below return fixed
        // empty or default values.
        return null;
    }

    @Override
    public long getExpiration() {
        return -1;
    }

    @Override
    public long getHeaderFieldDate(String name, long defaultValue) {
        return defaultValue;
    }

    @Override
    public long getLastModified() {
        return 0;
    }

    @Override
    public String getResponseHeader(String name) {
        return null;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return null;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // The file is opened once; later calls reuse the same stream until close clears it, and
        // null is returned when no file could be resolved.
        if (inputStream == null) {
            File file = loadFileFromParams();
            if (file != null) {
                inputStream = new FileInputStream(file);
            }
        }
        return inputStream;
    }

    /*
     * Looks up the contact's avatar by phone number; when no cached copy exists,
     * copies it from its content URI into the image cache.
     */
    private File fetchAvatarFile(String avatar_phone) throws NoSuchAlgorithmException {
        if (!TextUtils.isEmpty(avatar_phone)) {
            String headUri;
            ContactsDto dto = ContactsDao.getAvatarByNumber(avatar_phone);
            // With no contact record, null lets the caller fall back to the file-id download.
            if (dto == null) return null;
            headUri = dto.getHeadUri();
            if (!TextUtils.isEmpty(headUri)) {
                // The cache path is keyed on the encrypted form of headUri rather than the raw URI
                // text.
                String imageHeadUri = PasswordEncryptor.encrypt(headUri);
                String path_head_image = MsgFileHelper.getImageCachePath(imageHeadUri);
                File _file = new File(path_head_image);
                if (_file.exists()) {
                    LogUtil.i("Image headUri is exists. a");
                    return _file;
                }
                // A headUri without a slash is not opened as a URI, so no avatar is produced.
                if (!headUri.contains("/")) return null;
                InputStream is = null;
                boolean success = false;
                try {
                    ContentResolver cr = org.xutils.x.app().getContentResolver();
                    Uri uri = Uri.parse(headUri);
                    // A URI that cannot be opened throws FileNotFoundException, which is caught
                    // below and ends in null.
                    AssetFileDescriptor fd = cr.openAssetFileDescriptor(uri, "r");
                    if (fd != null) {
                        is = fd.createInputStream();
                        success = MediaFileUtils.saveStreamToFile(is, path_head_image);
                        if (success) {
                            // On success the consumed stream is closed here; on any failure the
                            // finally block closes it.
                            IOUtil.closeQuietly(is);
                            return new File(path_head_image);
                        }
                    }
                } catch (Exception e) {
                    // Any failure to open or copy is logged and falls through to return null.
                    LogUtil.e("", e);
                } finally {
                    // 如果读取或保存失败, 则关闭is
                    if (!success) IOUtil.closeQuietly(is);
                }
            }
        }
        return null;
    }

    /**
     * 从网络下载文件
     * 这里使用downloadLocks控制下载
     */
    private ArgArray downloadFile(String downloadFileId) {
        PendingDownload pendingDownload;
        CountDownLatch downloadLatch = new CountDownLatch(1);
        boolean waitOther = false;
        // The first caller for an id registers a fresh PendingDownload and becomes the downloader;
        // a later caller instead adds its own latch and marks itself as a waiter.
        synchronized (downloadLocks) {
            pendingDownload = downloadLocks.get(downloadFileId);
            if (pendingDownload != null) {
                pendingDownload.addLatch(downloadLatch);
                waitOther = true;
            } else {
                downloadLocks.put(downloadFileId, new PendingDownload());
            }
        }

        // Only used in the log line; the method may block on the latch or the download in
        // whichever thread calls it.
        boolean isMain = Thread.currentThread().getId() == Looper.getMainLooper().getThread
                ().getId();
        LogUtil.i("downloadFileId : " + downloadFileId + " isMain : " + isMain);

        String responeFilePath = MsgFileHelper.getImageCachePath(downloadFileId);
        ArgArray argArray = new ArgArray(2);
        // A cached non-empty file is reported as [200, path] without downloading. A waiter that
        // finds it returns at once; the downloader removes its entry and hands the same result to
        // any waiters.
        if (MediaFileUtils.isFileNonEmpty(responeFilePath)) {
            argArray.setAt(0, 200);
            argArray.setAt(1, responeFilePath);
            LogUtil.i("Image path is exists. a");
            if (!waitOther) {
                synchronized (downloadLocks) {
                    PendingDownload pd = downloadLocks.remove(downloadFileId);
                    pd.setResult(argArray);
                    pd.releaseAll();
                }
            }
        } else {
            if (waitOther) {
                // Blocks until the downloader calls releaseAll, then returns the very ArgArray the
                // downloader built.
                MmsUtils.awaitLatch(downloadLatch);
                argArray = pendingDownload.getResult();
            } else {
                loading = true;
                try {
                    // A false return and an exception both map to 500, with the path still in slot
                    // 1; success gives [200, path].
                    boolean isDownload = RequestClient.downloadFile(downloadFileId,
                            responeFilePath, null);
                    if (isDownload) {
                        argArray.setAt(0, 200);
                        argArray.setAt(1, responeFilePath);
                    } else {
                        argArray.setAt(0, 500);
                        argArray.setAt(1, responeFilePath);
                    }
                } catch (Exception e) {
                    argArray.setAt(0, 500);
                    argArray.setAt(1, responeFilePath);
                }
                // This latch was never added to the entry, so counting it down releases no other
                // thread; waiters are released by releaseAll below.
                downloadLatch.countDown();
                // The result is stored before the latches open, so woken waiters read a set value.
                // Release and removal happen in one synchronized block, so no caller can join an
                // entry whose latches were already released. Removing the entry lets a later
                // request start over or find the cached file.
                synchronized (downloadLocks) {
                    PendingDownload pd = downloadLocks.get(downloadFileId);
                    pd.setResult(argArray);
                    pd.releaseAll();
                    downloadLocks.remove(downloadFileId);
                }
            }
        }

        return argArray;
    }

    @Override
    public void close() throws IOException {
        // The stream is cleared so a later getInputStream reopens the file.
        IOUtil.closeQuietly(inputStream);
        inputStream = null;
    }

    @Override
    public long getContentLength() {
        return contentLength;
    }

    @Override
    public int getResponseCode() throws IOException {
        return responseCode;
    }

    @Override
    public String getResponseMessage() throws IOException {
        return responseMessage;
    }

    /**
     * Tries the avatar first and the file id second. For example, {"file_id":"f1"} without
     * avatar_phone makes fetchAvatarFile return null for the empty phone, so f1 is downloaded. A
     * query whose JSON is malformed throws and is caught below, ending in null.
     */
    private File loadFileFromParams() {
        try {
            loading = true;
            String downloadParams = getQueryValue();
            JSONObject _obje = JSON.parseObject(downloadParams);
            // A missing query value, or one that parses to null, gives 404.
            if (_obje == null) {
                responseCode = 404;
                responseMessage = "Download fileId is null.";
                return null;
            }
            String downloadFileId = _obje.getString("file_id");
            String avatar_phone = _obje.getString("avatar_phone");
            if (TextUtils.isEmpty(downloadFileId) && TextUtils.isEmpty(avatar_phone)) {
                responseCode = 404;
                responseMessage = "Download params is null.";
                return null;
            }
            //fetch avatar
            File file = fetchAvatarFile(avatar_phone);
            // The avatar is used only when it exists and is non-empty; contentLength then becomes
            // its size.
            if (file != null && file.exists() && file.length() > 0) {
                contentLength = file.length();
                return file;
            } else {
                if (TextUtils.isEmpty(downloadFileId)) {
                    LogUtil.e("FileId isEmpty.");
                    return null;
                }

                //download
                ArgArray argArray = downloadFile(downloadFileId);
                // Slot 0 holds 200 or 500 from downloadFile, and slot 1 holds the cache path.
                responseCode = argArray.getAt(0);
                if (responseCode == 200) {
                    String responeFilePath = argArray.getAt(1);
                    File responseFile = new File(responeFilePath);
                    contentLength = responseFile.length();
                    return responseFile;
                } else {
                    LogUtil.e("Image download error.");
                    return null;
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        } finally {
            // Resets the flag on every exit, including the early returns.
            loading = false;
        }
        return null;
    }

    /**
     * One in-flight download: the result the downloader publishes and the latches of the threads
     * waiting for it. Each member is called inside synchronized (downloadLocks) except getResult,
     * which a waiter calls after its latch opens.
     */
    private static class PendingDownload {
        private ArgArray result;
        private ArrayList<CountDownLatch> latches;

        public void addLatch(CountDownLatch latch) {
            if (latches == null) {
                latches = new ArrayList<>();
            }
            latches.add(latch);
        }

        public void setResult(ArgArray result) {
            this.result = result;
        }

        public ArgArray getResult() {
            return result;
        }

        public void releaseAll() {
            // The list is only created by addLatch, so with no waiters nothing is released.
            int size = latches == null ? 0 : latches.size();
            for (int i = 0; i < size; i++) {
                latches.get(i).countDown();
            }
        }
    }

}
