/*
 * Downloads the file attached to a chat message and records the result in the chat message table.
 * onStart, which runs before the intent is queued, drops an intent whose message id is already in
 * downloadingMsgIds and otherwise adds the id. onHandleIntent then works out the file id and a
 * local path, and downloadFile fetches the file, updates the stored path or status and sends
 * events. Each handled path removes the id from the set again, so the same message can be
 * downloaded later.
 */
package cn.com.valvirio.mms.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.StringSparseSet;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.service2.RequestClient;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import java.io.File;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 聊天文件下载服务
 */

public class DownloadChatFileService extends IntentService {

    private boolean isSend;

    /**
     * Ids of messages that are queued or being downloaded, used to keep the same message from
     * being queued twice.
     */
    private StringSparseSet downloadingMsgIds = new StringSparseSet();

    public DownloadChatFileService() {
        super("DownloadChatFileService");
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        if (null == intent) {
            return;
        }

        ChatMsgDto msgDto = (ChatMsgDto) intent.getSerializableExtra("chat_msg_dto");
        if (null == msgDto) {
            LogUtil.w("Download file fail. chat msg is null.");
            return;
        }
        isSend = intent.getBooleanExtra("isSend", false);
        String msgId = msgDto.getId();
        // A duplicate returns before super.onStart, so IntentService never queues it.
        if (downloadingMsgIds.contains(msgId)) {
            LogUtil.i("DownloadChatFileService is already started. msgId = " + msgId);
            return;
        }
        downloadingMsgIds.add(msgId);
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (null == intent) {
            return;
        }

        ChatMsgDto msgDto = (ChatMsgDto) intent.getSerializableExtra("chat_msg_dto");
        if (null == msgDto) {
            LogUtil.w("Download file fail. chat msg is null.");
            return;
        }

        boolean isSend = intent.getBooleanExtra("isSend", false);
        String filePath = msgDto.getFilePath();
        String content = msgDto.getContent();
        // For type 5 the compressed image id is preferred, with the content as fallback when it is
        // empty.
        if (5 == msgDto.getType()) {
            content = msgDto.getCompressImgId();
            if (TextUtils.isEmpty(content)) {
                content = msgDto.getContent();
            }
        }
        if (TextUtils.isEmpty(content)) {
            // 图片ID为空，无法下载，需要给用户一个提示
            ToastUtils.show(MmsUtils.getString(R.string.download_error_null_id, new Object[0]));
            // The id must be released on every early exit, or later requests for this message
            // would be dropped in onStart.
            downloadingMsgIds.remove(msgDto.getId());
            return;
        }

        // 路径是否为空、存不存在放在这里判断
        if(!MediaFileUtils.isFileNonEmpty(filePath)) {
            String uniqueFileName = MsgFileHelper.buildUniqueFilePath(msgDto.getType(),
                    msgDto.getFileName(), content, msgDto.getId());
            // For type 5 the extension becomes .vjpg only when the last dot lies after the last
            // separator, that is, inside the file name: /a/b/pic.png becomes /a/b/pic.vjpg, while
            // /a/b.c/pic is left as is.
            if (5 == msgDto.getType() && uniqueFileName.lastIndexOf(".") > uniqueFileName.lastIndexOf(File.separatorChar)) {
                int index = uniqueFileName.lastIndexOf(".");
                uniqueFileName = uniqueFileName.substring(0, index) + ".vjpg";
            }
            downloadFile(content, uniqueFileName, msgDto, isSend);
        } else {
            // A file already present is not fetched again; only the id is released.
            downloadingMsgIds.remove(msgDto.getId());
        }
    }

    /**
     * 下载文件，并更新数据库的文件路径
     * @param fileId - 文件ID
     * @param filePath - 文件本地路径
     * @param msgDto - 聊天信息
     * @param isSend - 是否是发送方下载文件
     */
    private void downloadFile(String fileId, String filePath, ChatMsgDto msgDto, boolean isSend) {
        try {
            boolean isSuccess = RequestClient.downloadFile(fileId, filePath, new DownloadChatProgressListener(this));
            if (isSuccess) {
                LogUtil.w("Download file is success.fileId = " + fileId);

                // 修改数据库的文件本地路径
                if(isSend) {
                    // A sender's copy is stored with status 1, and a receiver's non-image message
                    // with status 2.
                    ChatMsgDao.updMsgFilePath(msgDto.getId(), filePath, 1);
                } else {
                    if (5 == msgDto.getType()) {
                        // 接收方图片消息，更新文件路径
                        ChatMsgDto resultMsgDto = ChatMsgDao.getMsg(msgDto.getId());
                        if (null != resultMsgDto) {
                            resultMsgDto.setFilePath(filePath);
                            ChatMsgDao.saveOrUpdate(resultMsgDto);
                        }
                        // Also kept in the image cache under its id, where the message menu reads
                        // a received picture's QR code, as AvatarFileRequest keeps a loaded id.
                        MediaFileUtils.copyFile(new File(filePath), new File(MsgFileHelper.getImageCachePath(fileId)));
                    } else {
                        // 接收方其他消息类型，更新路径和状态
                        ChatMsgDao.updMsgFilePath(msgDto.getId(), filePath, 2);
                    }
                }

                // Only a successful download is passed to the media scanner; event 200042 is sent
                // on success, failure and exception alike.
                MsgFileHelper.scanMediaFile(x.app(), filePath);

                EventSender.send(200042);
            } else {
                // 下载失败
                if(isSend) {
                    // Failure marks a sender's message with status 13 and a receiver's non-image
                    // message with 12, while a receiver image just has its path cleared.
                    ChatMsgDao.updMsgFilePath(msgDto.getId(), filePath, 13);
                } else {
                    if (5 == msgDto.getType()) {
                        // 接收方图片消息，清空文件路径
                        ChatMsgDto resultMsgDto = ChatMsgDao.getMsg(msgDto.getId());
                        if (null != resultMsgDto) {
                            resultMsgDto.setFilePath("");
                            ChatMsgDao.saveOrUpdate(resultMsgDto);
                        }
                    } else {
                        ChatMsgDao.updMsgFilePath(msgDto.getId(), filePath, 12);
                    }
                }

                EventSender.send(200042);
            }
            // Type 3 messages also send event 600032, whether or not the download succeeded.
            if (3 == msgDto.getType()) {
                EventSender.send(600032);
            }
        } catch (Exception ex) {
            LogUtil.e("", ex);

            // 下载失败
            if(isSend) {
                // An exception is handled the same way as a failed download.
                ChatMsgDao.updMsgFilePath(msgDto.getId(), filePath, 13);
            } else {
                if (5 == msgDto.getType()) {
                    // 接收方图片消息，清空文件路径
                    ChatMsgDto resultMsgDto = ChatMsgDao.getMsg(msgDto.getId());
                    if (null != resultMsgDto) {
                        resultMsgDto.setFilePath("");
                        ChatMsgDao.saveOrUpdate(resultMsgDto);
                    }
                } else {
                    ChatMsgDao.updMsgFilePath(msgDto.getId(), filePath, 12);
                }
            }

            EventSender.send(200042);
            if (3 == msgDto.getType()) {
                EventSender.send(600032);
            }
        } finally {
            // Released in finally, so the id leaves the set on success, failure and exception.
            downloadingMsgIds.remove(msgDto.getId());
        }
    }


}
