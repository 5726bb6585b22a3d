/*
 * Downloads the full-size image of a message, either an SMS record (room_type 1) or a chat message
 * (room_type 2), and can cancel a running download. onStart handles the "download_stop" option
 * directly; any other intent is queued only when its message id is not already in
 * downloadingMsgIds. onHandleIntent marks the record's status, builds the local path and calls the
 * matching download method, which writes the final status and path. Both collections are guarded
 * by locking on downloadIds, and clearEntries releases an id when a download ends.
 */
package cn.com.valvirio.mms.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import cn.com.valvirio.mms.core.StringSparseSet;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.helper.RequestHelper;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.service2.RequestClient;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.common.util.LogUtil;

/**
 * 原图下载服务
 */

public class DownloadFullImageService extends IntentService {

    /**
     * Ids of messages that are queued or downloading; read and changed only inside
     * synchronized(downloadIds).
     */
    private StringSparseSet downloadingMsgIds = new StringSparseSet();

    /**
     * Maps a message id to a request id that RequestHelper.cancel accepts, with -1 meaning nothing
     * to cancel; it is also the lock for both collections.
     */
    SimpleArrayMap<String, Long> downloadIds = new SimpleArrayMap<>();

    public DownloadFullImageService() {
        super("DownloadFullImageService");
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        if (null == intent) {
            return;
        }

        int roomType = intent.getIntExtra("room_type", 0);
        int position = intent.getIntExtra("download_pos", -1);
        String opt = intent.getStringExtra("download_opt");
        String msgId = "";
        // Any room_type other than 1 or 2, including a missing extra read as 0, is rejected before
        // queueing.
        if (1 == roomType) {
            MmsSmsEntity smsEntity = (MmsSmsEntity) intent.getSerializableExtra("download_sms_img");
            if (null == smsEntity) {
                LogUtil.w("Download file fail. smsEntity is null.");
                return;
            }
            msgId = smsEntity.getMsgId();
        } else if (2 == roomType) {
            ChatMsgDto msgDto = (ChatMsgDto) intent.getSerializableExtra("download_chat_img");
            if (null == msgDto) {
                LogUtil.w("Download file fail. chat msg is null.");
                return;
            }
            msgId = msgDto.getId();
        } else {
            LogUtil.w("DownloadFullImageService origin img download failed. due to roomType = 0");
            return;
        }
        try {
            // A stop request cancels the recorded request if there is one, releases the id and
            // returns without queueing, so onHandleIntent never sees it.
            if ("download_stop".equals(opt)) {
                if (null != downloadIds && !TextUtils.isEmpty(msgId)) {
                    synchronized (downloadIds) {
                        // 停止下载
                        Long writeInt = downloadIds.get(msgId);
                        if (writeInt != null && writeInt != -1) {
                            RequestHelper.cancel(writeInt);
                            downloadIds.remove(msgId);
                        }
                        downloadingMsgIds.remove(msgId);
                    }
                }
                return;
            }
        }catch (Exception e) {
            LogUtil.e("", e);
        }
        synchronized (downloadIds) {
            // The check and the add happen under one lock, so two start intents for the same id
            // cannot both be queued.
            if (downloadingMsgIds.contains(msgId)) {
                LogUtil.i("DownloadFullImageService is already started. msgId = " + msgId);
                return;
            }
            downloadingMsgIds.add(msgId);
        }
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (null == intent) {
            return;
        }

        int roomType = intent.getIntExtra("room_type", 0);
        int position = intent.getIntExtra("download_pos", -1);
        if (1 == roomType) {
            MmsSmsEntity smsEntity = (MmsSmsEntity) intent.getSerializableExtra("download_sms_img");
            if (null == smsEntity) {
                LogUtil.w("Download file fail. smsEntity is null.");
                return;
            }
            byte msgContentType = smsEntity.getContentType();
            String msgFileName = smsEntity.getFileName();
            String msgId = smsEntity.getMsgId();
            String msgContent = smsEntity.getMsgContent();
            // Re-checked on the worker thread: a stop that arrived after queueing has removed the
            // id, so the queued intent is skipped.
            if (!isDownloading(msgId)) {
                LogUtil.i("DownloadFullImageService is already started. msgId = " + msgId);
                return;
            }
            // 更新原图下载状态
            smsEntity.setMsgStatus((byte) 8);
            // The record is saved with status 8 before the download starts; downloadSmsImage later
            // overwrites it with 9 or 10.
            SmsDbHelper.updateSmsRecord(smsEntity);

            // The file name argument is empty, so the path is built from type, content and message
            // id only; for type 5 everything after the last dot in the whole path is replaced, so
            // .../x.png becomes .../x.vjpg.
            String uniqueFileName = MsgFileHelper.buildUniqueFilePath(msgContentType,
                    "", msgContent, msgId);
            if (5 == msgContentType && uniqueFileName.contains(".")) {
                int index = uniqueFileName.lastIndexOf(".");
                uniqueFileName = uniqueFileName.substring(0, index) + ".vjpg";
            }
            downloadSmsImage(msgContent, uniqueFileName, msgId, smsEntity, position);
        } else if (2 == roomType) {
            ChatMsgDto msgDto = (ChatMsgDto) intent.getSerializableExtra("download_chat_img");
            if (null == msgDto) {
                LogUtil.w("Download file fail. chat msg is null.");
                return;
            }
            byte msgContentType = msgDto.getType();
            String msgFileName = msgDto.getFileName();
            String msgId = msgDto.getId();
            String msgContent = msgDto.getContent();
            if (!isDownloading(msgId)) {
                LogUtil.i("DownloadFullImageService is already started. msgId = " + msgId);
                return;
            }
            // 更新原图下载状态
            msgDto.setStatus(10);
            // Chat records follow the same pattern, with status 10 here and 14 or 9 written later
            // by downloadChatImage.
            ChatMsgDao.saveOrUpdate(msgDto);

            String uniqueFileName = MsgFileHelper.buildUniqueFilePath(msgContentType,
                    "", msgContent, msgId);
            if (5 == msgContentType && uniqueFileName.contains(".")) {
                int index = uniqueFileName.lastIndexOf(".");
                uniqueFileName = uniqueFileName.substring(0, index) + ".vjpg";
            }
            downloadChatImage(msgContent, uniqueFileName, msgId, msgDto, position);
        } else {
            LogUtil.w("origin img download failed. due to roomType = 0");
        }
    }

    /**  下载短信中的原图图片，并更新数据库的状态
     * @param fileId 文件ID
     * @param filePath 文件本地路径
     * @param msgId 下载信息ID
     * @param smsEntity 短信信息
     */
    private void downloadSmsImage(String fileId, String filePath, String msgId, MmsSmsEntity smsEntity, int pos) {
        try {
            boolean isSuccess = RequestClient.downloadFile(fileId, filePath, new DownloadFullImageInfoListener(this, msgId));

            // Success stores status 9 and the new path and sends event 600034 with room type 1,
            // the path and the list position; failure or exception stores status 10 and sends no
            // event.
            if (isSuccess) {

                // 修改数据库的文件本地路径
                smsEntity.setMsgStatus((byte) 9);
                smsEntity.setFilePath(filePath);
                SmsDbHelper.updateSmsRecord(smsEntity);
                EventSender.send(600034, 1, filePath, pos);
            } else {
                smsEntity.setMsgStatus((byte) 10);
                SmsDbHelper.updateSmsRecord(smsEntity);

            }
        } catch (Exception ex) {
            LogUtil.e("", ex);
            smsEntity.setMsgStatus((byte) 10);
            SmsDbHelper.updateSmsRecord(smsEntity);
        } finally {
            // clearEntries runs in finally, so the id is released whatever the outcome.
            clearEntries(msgId);
        }
    }

    /**  下载聊天中的原图图片，并更新数据库的状态
     * @param fileId 文件ID
     * @param filePath 文件本地路径
     * @param msgId 下载信息ID
     * @param msgDto 聊天信息
     */
    private void downloadChatImage(String fileId, String filePath, String msgId, ChatMsgDto msgDto, int pos) {
        try {
            boolean isSuccess = RequestClient.downloadFile(fileId, filePath, new DownloadFullImageDebugListener(this, msgId));

            if (isSuccess) {

                // 修改数据库的文件本地路径
                msgDto.setStatus(14);
                msgDto.setFilePath(filePath);
                ChatMsgDao.saveOrUpdate(msgDto);
                // Event 600034 carries room type 2 here; failure and exception store status 9
                // without an event.
                EventSender.send(600034, 2, filePath, pos);
            } else {
                msgDto.setStatus(9);
                ChatMsgDao.saveOrUpdate(msgDto);

            }
        } catch (Exception ex) {
            LogUtil.e("", ex);
            msgDto.setStatus(9);
            ChatMsgDao.saveOrUpdate(msgDto);
        } finally {
            clearEntries(msgId);
        }
    }

    private boolean isDownloading(String msgId) {
        // Locks on downloadIds so it sees the same set state as onStart and clearEntries.
        synchronized (downloadIds) {
            return downloadingMsgIds.contains(msgId);
        }
    }

    private void clearEntries(String msgId) {
        synchronized (downloadIds) {
            // Removes the id from both collections so a later start for the same message is
            // accepted.
            downloadingMsgIds.remove(msgId);
            downloadIds.remove(msgId);
        }
    }
}
