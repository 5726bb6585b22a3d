/*
 * Uploads the file of a chat message and then sends the message, one intent at a time on the
 * IntentService worker thread. sendChatFile uploads only when the message content holds no file id
 * yet, and stores the returned id back in the message. It then passes the id, with the media type
 * from toMediaType, to ChatRoomService. A failed upload marks the message with status 3 and posts
 * event 200009.
 */
package cn.com.valvirio.mms.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.ChatRoomService;
import cn.com.valvirio.mms.service2.RequestClient;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.ImageUtils;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;

import org.xutils.common.util.LogUtil;

/**
 * <p>发送消息文件</p>
 * <p>上传文件，发送已上传文件信息</p>
 */
public class UploadChatFileSendService extends IntentService {

    public UploadChatFileSendService() {
        super("UploadChatFileService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) return;

        //需要发送的消息
        final ChatMsgDto chatMsg = (ChatMsgDto) intent.getSerializableExtra("chat_msg");
        if (chatMsg == null) {
            LogUtil.w("upload send chat msg fail. chatMsg is null.");
            return;
        }
        //消息flag
        int newMsgFlag = intent.getIntExtra("msgFlag", -1);

        sendChatFile(chatMsg, newMsgFlag);
    }

    private void sendChatFile(ChatMsgDto chatMsg, int newMsgFlag) {
        byte chatMsgType = chatMsg.getType();
        VMessage.MediaType mediaType = toMediaType(chatMsgType);

        String msgId = chatMsg.getId();
        String fileName = chatMsg.getFileName();
        String filePath = chatMsg.getFilePath();
        String fileSource = chatMsg.getFileSource();
        String fileId = chatMsg.getContent();
        //如果文件字段名为空，需要上传
        if (TextUtils.isEmpty(fileId)) {
            if (5 == chatMsg.getType()) {
                // Type 5 (an image) is compressed first, and the compressed file's path is
                // uploaded.
                filePath = ImageUtils.compressToFile(filePath);
            }
            //上传文件，获取文件字段，这里阻塞
            fileId = uploadFile(msgId, fileName, filePath, fileSource);
            if (TextUtils.isEmpty(fileId)) {
                //上传文件失败, 上传失败情况：没有网络，上传文件报错
                chatMsg.setStatus(3);
                ChatMsgDao.saveOrUpdate(chatMsg);
                EventSender.send(200009, false, newMsgFlag, msgId);
                return;
            }
            //保存文件字段
            chatMsg.setContent(fileId);
            ChatMsgDao.saveOrUpdate(chatMsg);
        }

        LogUtil.d("upload complete. field = " + fileId);

        //发送媒体消息（语音带有语音长度信息）
        if (2 != chatMsgType) {
            ChatRoomService.sendMediaMessage(chatMsg, fileId, mediaType, 0L, newMsgFlag);
        } else {
            ChatRoomService.sendMediaMessage(chatMsg, fileId, mediaType, chatMsg.getVoiceTimeLength(), newMsgFlag);
        }

    }


    /**
     * 上传私聊消息文件
     *
     * @param msgId        本地消息ID
     * @param fileName     原始文件名
     * @param filePath     文件路径
     * @param uploadSource 上传文件来源
     * @return fileId 文件字段; 如果返回值为null指上传失败
     */
    private String uploadFile(String msgId, String fileName, String filePath, String uploadSource) {

        if (TextUtils.isEmpty(filePath)) {
            //文件路径空
            LogUtil.e("upload chat msg file fail. file path is empty.");
            return null;
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            //没有网络
            LogUtil.e("upload chat msg file fail. no network.");
            return null;
        }

        // There are up to three attempts, and an exception counts as a failed attempt. A 5 s wait
        // comes before the second and third attempts, so three failures add about 10 s of waiting
        // before null is returned.
        String fileId = null;
        byte retryTimes = 0;
        do {
            if (retryTimes > 0) {
                LogUtil.i("wait 5s and upload recently");
                MmsUtils.sleep(5000);
            }
            try {
                fileId = RequestClient.uploadFile(fileName, filePath, new UploadChatFileListener(this));
            } catch (Exception ex) {
                LogUtil.e("", ex);
            }
            retryTimes++;
            //如果未上传成功再次上传
        } while (TextUtils.isEmpty(fileId) && retryTimes < 3);

        return fileId;
    }

    private VMessage.MediaType toMediaType(byte chatMsgType) {
        VMessage.MediaType mediaType;
        // Types 5, 2 and 4 map to IMAGE, AUDIO and VCARD. Any other byte is sent as FILE_.
        switch (chatMsgType) {
            case 5:
                //图片
                mediaType = VMessage.MediaType.IMAGE;
                break;
            case 2:
                //语音
                mediaType = VMessage.MediaType.AUDIO;
                break;
            case 4:
                //联系人卡片
                mediaType = VMessage.MediaType.VCARD;
                break;
            default:
                //文件消息
                mediaType = VMessage.MediaType.FILE_;
                break;
        }
        return mediaType;
    }
}
