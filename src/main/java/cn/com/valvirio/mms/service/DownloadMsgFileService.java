/*
 * Downloads the file attached to a message entity and records the result in the SMS store. onStart
 * runs first for each start intent: it handles stop requests, drops repeats for an smsId already
 * registered, and registers the entity before passing the intent to the IntentService queue.
 * onHandleIntent then runs the queued intents one by one on the worker thread, checks that the
 * entity is still registered, picks the file id and save path, and calls downloadFile. The
 * entities and downloadIds maps are shared by both threads and are touched only under the lock on
 * entities.
 */
package cn.com.valvirio.mms.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.helper.RequestHelper;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.service2.RequestClient;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import java.io.File;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class DownloadMsgFileService extends IntentService {

    /**
     * Holds the entities that are queued or downloading, keyed by smsId. onStart adds an entry; a
     * stop request, a skipped download or the finally block in downloadFile removes it.
     */
    private LongSparseArray<MmsSmsEntity> entities = new LongSparseArray<>();

    public DownloadMsgFileService() {
        super("DownloadMsgFileService");
    }

    /**
     * Runs on the main thread before queueing, so a repeat start for a registered smsId only
     * updates its callback code. Returning without calling super keeps that intent out of the
     * queue.
     */
    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        if (intent == null) {
            return;
        }
        MmsSmsEntity entity = (MmsSmsEntity) intent.getSerializableExtra("sms_mms");
        if (entity == null) {
            LogUtil.w("Download file fail. message entity is null.");
            return;
        }
        String option = intent.getStringExtra("download_opt");
        long smsId = entity.getSmsId();
        if ("download_stop".equals(option)) {
            synchronized (entities) {
                // -1 means no request id is recorded for this smsId, so there is no request to cancel.
                long requestId = downloadIds.get(smsId, -1L);
                if (requestId != -1) {
                    RequestHelper.cancel(requestId);
                    downloadIds.remove(smsId);
                } else {
                    // A queued entry is dropped so that onHandleIntent skips it.
                    entities.remove(smsId);
                }
            }
            return;
        }
        // This code is later sent with the finished entity; 100001 is used when the caller gives
        // none.
        int callbackWhat = intent.getIntExtra("download_callback_what", 100001);
        synchronized (entities) {
            MmsSmsEntity oldEntity = entities.get(smsId);
            if (oldEntity != null) {
                oldEntity.setCallbackWhat(callbackWhat);
                LogUtil.i("DownloadMsgFileService is already started. msgId = " + oldEntity.getMsgId());
                return;
            }
            entity.setCallbackWhat(callbackWhat);
            entities.put(smsId, entity);
        }
        super.onStart(intent, startId);
    }

    /**
     * Leaves without downloading when a stop request removed the entity, when the message has no
     * file id, or when filePath already holds a non-empty file. The last two cases also unregister
     * the entity.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        MmsSmsEntity entity = (MmsSmsEntity) intent.getSerializableExtra("sms_mms");
        if (entity == null) {
            LogUtil.w("Download file fail. message entity is null.");
            return;
        }
        synchronized (entities) {
            if (entities.get(entity.getSmsId()) == null) {
                return;
            }
        }
        String filePath = entity.getFilePath();
        String fileId = entity.getMsgContent();
        if (TextUtils.isEmpty(fileId)) {
            removeEntity(entity.getSmsId());
            ToastUtils.showLong(MmsUtils.getString(R.string.download_error_null_id));
            return;
        }
        // Content type 5 with a message type other than 4 downloads the small compressed id,
        // falling back to the content id when that is empty.
        if (5 == entity.getContentType() && 4 != entity.getMsgType()) {
            fileId = entity.getSmallCompressedId();
            if (TextUtils.isEmpty(fileId)) {
                fileId = entity.getMsgContent();
            }
        }
        if (MediaFileUtils.isFileNonEmpty(filePath)) {
            LogUtil.w("Download file not. filePath is exist.");
            removeEntity(entity.getSmsId());
            return;
        }
        byte bizType = entity.getContentType();
        String savePath = MsgFileHelper.buildUniqueFilePath(entity.getContentType(), entity.getFileName(), fileId, entity.getMsgId());
        // Example: "/a/b/img.jpg" becomes "/a/b/img.vjpg". Comparing with the last separator
        // leaves "/a.b/img" alone, since its only dot is in a directory name.
        if (5 == bizType && savePath.lastIndexOf(".") > savePath.lastIndexOf(File.separatorChar)) {
            savePath = savePath.substring(0, savePath.lastIndexOf(".")) + ".vjpg";
        }
        downloadFile(fileId, savePath, entity);
    }

    /**
     * Request ids of running downloads, keyed by smsId. putRequestId writes them and onStart reads
     * them to cancel a download; they are guarded by the lock on entities.
     */
    LongSparseArray<Long> downloadIds = new LongSparseArray<>();

    /**
     * On success the entity takes the new path, and its status becomes 2 unless it is 1. The
     * record is then saved, the file is passed to MsgFileHelper.scanMediaFile, and the entity is
     * sent with its callback code. The finally block always frees the smsId, so a later start can
     * download it again.
     */
    public void downloadFile(String fileId, String savePath, MmsSmsEntity entity) {
        long smsId = entity.getSmsId();
        try {
            boolean suc = RequestClient.downloadFile(fileId, savePath, new DownloadMsgFileListener(this, smsId));
            if (suc) {
                LogUtil.w("Download Vmsg file is success. fileId = " + fileId + "\n savePath = " + savePath);
                entity.setFilePath(savePath);
                // A compressed picture (not a burn-after-reading one) is also kept in the image
                // cache under its id, where the message menu saves it from and AvatarFileRequest
                // keeps a loaded id.
                if (5 == entity.getContentType() && 4 != entity.getMsgType()) {
                    MediaFileUtils.copyFile(new File(savePath), new File(MsgFileHelper.getImageCachePath(fileId)));
                }
                if (entity.getMsgStatus() != 1) {
                    entity.setMsgStatus((byte) 2);
                }
                SmsDbHelper.updateSmsRecord(entity);
                MsgFileHelper.scanMediaFile(x.app(), savePath);
                EventSender.send(entity.getCallbackWhat(), entity);
            } else {
                // For content type 3, a false result and an exception update the status in the
                // same way, and both send 600032 just as success does.
                if (entity.getContentType() == 3 && entity.getMsgStatus() != 1) {
                    entity.setMsgStatus((byte) 2);
                    SmsDbHelper.updateSmsRecord(entity);
                }
            }
            if (entity.getContentType() == 3) {
                EventSender.send(600032);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
            if (entity.getContentType() == 3 && entity.getMsgStatus() != 1) {
                entity.setMsgStatus((byte) 2);
                SmsDbHelper.updateSmsRecord(entity);
            }
            if (entity.getContentType() == 3) {
                EventSender.send(600032);
            }
        } finally {
            synchronized (entities) {
                entities.remove(smsId);
                downloadIds.remove(smsId);
            }
        }
    }

    void putRequestId(long smsId, long requestId) {
        synchronized (entities) {
            downloadIds.put(smsId, requestId);
        }
    }

    private void removeEntity(long smsId) {
        synchronized (entities) {
            entities.remove(smsId);
        }
    }

}
