/*
 * Uploads a message's attached file in the background, then sends or queues the message for each
 * recipient. onHandleIntent reads the MmsSmsEntity from the intent. If its content is empty,
 * uploadFile pushes the file through RequestClient and the returned id becomes the content. One
 * recipient goes straight to VMessageHelper.sendMessage. With several recipients the first keeps
 * the original record, and each extra number gets a new database record that is handed to the send
 * service.
 */
package cn.com.valvirio.mms.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.helper.VMessageHelper;
import cn.com.valvirio.mms.service2.RequestClient;
import cn.com.valvirio.mms.utils.ImageUtils;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.ToastUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Random;

import org.xutils.common.util.LogUtil;

public class UploadMsgFileService extends IntentService {

    public UploadMsgFileService() {
        super("UploadMsgFileService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (null == intent) {
            return;
        }
        MmsSmsEntity entity = (MmsSmsEntity) intent.getSerializableExtra("sms_mms");
        // threadId defaults to 0 and is used only when inserting records for extra recipients.
        long threadId = intent.getLongExtra("threadId", 0);
        boolean isAutoSms = intent.getBooleanExtra("auto_sms", false);
        if (null == entity) {
            LogUtil.w("Upload message file fail. message entity is null.");
            return;
        }
        long smsId = entity.getSmsId();
        String fileName = entity.getFileName();
        String filePath = entity.getFilePath();
        String fileSource = entity.getFileSource();
        String msgContent = entity.getMsgContent();
        String[] mobileArr = entity.getMobileArr();
        byte contentType = entity.getContentType();

        // mobileArr must be non-null; a single number updates the existing record identified by
        // smsId.
        if (mobileArr.length == 1) {
            // Non-empty content means the file id is already known, so no upload happens and the
            // message is sent as is.
            if (TextUtils.isEmpty(msgContent)) {
                String fileId = uploadFile(entity, contentType, smsId, filePath, fileName, fileSource);
                if (TextUtils.isEmpty(fileId)) {
                    SmsDbHelper.markSendFailed(entity);
                    return;
                } else {
                    entity.setMsgContent(fileId);
                    // For content type 5 the same id is also stored as the small compressed id.
                    if (5 == entity.getContentType()) {
                        entity.setSmallCompressedId(fileId);
                    }
                    SmsDbHelper.updateSmsRecord(entity);
                }
            }
            //发送短信
            VMessageHelper.sendMessage(entity, isAutoSms);
        } else {
            if (TextUtils.isEmpty(msgContent)) {
                // 群发短信，用第一个号码上传文件，其余号码直接写入数据库
                entity.setMobiles(mobileArr[0]);
                String fileId = uploadFile(entity, contentType, smsId, filePath, fileName, fileSource);
                if (TextUtils.isEmpty(fileId)) {
                    //上传文件失败，标记发送失败，其余号码直接写入数据库
                    SmsDbHelper.markSendFailed(entity);
                    // Extra recipients still get their own records although the upload failed, but
                    // no send service is started for them; index 0 is skipped because it owns the
                    // original record.
                    for (int i = 1; i < mobileArr.length; i++) {
                        entity.setMobiles(mobileArr[i]);
                        SmsDbHelper.insertSmsRecord(entity, threadId);
                    }
                } else {
                    entity.setMsgContent(fileId);
                    if (5 == entity.getContentType()) {
                        entity.setSmallCompressedId(fileId);
                    }
                    SmsDbHelper.updateSmsRecord(entity);
                    SmsDbHelper.startSendService(entity);
                    for (int i = 1; i < mobileArr.length; i++) {
                        entity.setMobiles(mobileArr[i]);
                        // The same entity is reused: each insert returns a new id that replaces
                        // smsId before the send service starts, so the first recipient must be
                        // started before this loop.
                        long smsId2 = SmsDbHelper.insertSmsRecord(entity, threadId);
                        entity.setSmsId(smsId2);
                        SmsDbHelper.startSendService(entity);
                    }
                }
            } else {
                // Content is already present, so the first number keeps the original record and
                // the rest are inserted and started as after a successful upload.
                entity.setMobiles(mobileArr[0]);
                SmsDbHelper.updateSmsRecord(entity);
                SmsDbHelper.startSendService(entity);
                for (int i = 1; i < mobileArr.length; i++) {
                    entity.setMobiles(mobileArr[i]);
                    long smsId2 = SmsDbHelper.insertSmsRecord(entity, threadId);
                    entity.setSmsId(smsId2);
                    SmsDbHelper.startSendService(entity);
                }
            }
        }
    }

    /**
     * Returns the uploaded file id, or null when the path is empty, the network is down, or all
     * three attempts fail.
     */
    private String uploadFile(MmsSmsEntity entity, byte contentType, long smsId, String filePath, String fileName, String fileSource) {
        LogUtil.i("===filePath : " + filePath + " fileName ：" + fileName);
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.e("Upload message file fail. file path is empty.");
            return null;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            LogUtil.e("Upload message file fail. no network.");
            ToastUtils.show(MmsUtils.getString(R.string.net_exception));
            return null;
        }

        //压缩图片文件
        if (5 == contentType) {
            // The compressed file's path replaces filePath for everything after this, including
            // the upload and the cache copy.
            filePath = ImageUtils.compressToFile(filePath);
            //上传压缩文件
        }

        boolean isCircleMediaChat = 4 == entity.getMsgType() && 5 == contentType;
        //如果是圈子媒体聊天，在发送前稍微改变一下图的md5
        if (isCircleMediaChat) {
            // Opens in append mode and writes one char with a code from 0 to 8, so the file's
            // bytes change; an I/O error is printed and the upload goes on with the unchanged
            // file.
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(filePath), true)))) {
                Random random = new Random();
                writer.write(random.nextInt(9));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        String fileId = null;
        int times = 0;

        // Up to three attempts: the first runs at once and each retry waits 5 seconds first, so
        // three failures spend at least 10 seconds waiting; an exception counts as a failed
        // attempt.
        do {
            if (times > 0) {
                LogUtil.i("wait 5s and upload recently");
                MmsUtils.sleep(5000);
            }

            try {
                // A new no-op listener is created for each attempt.
                UploadMsgFileListener listener = new UploadMsgFileListener(UploadMsgFileService.this);
                fileId = RequestClient.uploadFile(fileName, filePath, listener);
            } catch (Exception e) {
                LogUtil.e("", e);
            }
            times++;
        } while (TextUtils.isEmpty(fileId) && times < 3);
        LogUtil.i("=======times : " + times + " fileId : " + fileId);
        // A compressed picture (not a burn-after-reading one) is kept in the image cache under its
        // id, where the message menu saves it from and AvatarFileRequest keeps a loaded id.
        if (5 == contentType && 4 != entity.getMsgType() && !TextUtils.isEmpty(fileId)) {
            MediaFileUtils.copyFile(new File(filePath), new File(MsgFileHelper.getImageCachePath(fileId)));
        }
        return fileId;
    }

}
