/*
 * Handles an incoming group chat message. onRoomChat unwraps the RoomChat, and processRoomChat
 * walks its content items. For each item it may set the room's @ reminder from the send type, then
 * stores the item through saveChatMessage. It then alerts the user unless the room is in
 * no-disturb mode or the current user sent the message. saveChatMessage builds a ChatMsgDto for
 * the item's media type, saves it and posts two events, starts a download for audio, image and
 * vCard items, and returns the sender-prefixed text used as the notification body.
 */
package cn.com.valvirio.mms.helper;

import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.database.dao.ChatMemberDao;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dao.NoticeIdDao;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.BadgeUtils;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.EventSender;

import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 群聊消息
 */
public class RoomChatReceiver {

    /**
     * The cast assumes the wrapper carries a RoomChat; any other message type throws
     * ClassCastException here.
     */
    public static void onRoomChat(ResponseWrapper rw) {
        VMessage.RoomChat message = (VMessage.RoomChat) rw.getMessage();
        processRoomChat(message);
    }

    /**
     * 处理群消息
     *
     * @param message 群消息
     */
    private static void processRoomChat(VMessage.RoomChat message) {
        List<VMessage.Attendee> attendeesList = message.getAttendeesList();
        String sendType = message.getSendType();
        List<VMessage.ChatContent> contentsList = message.getContentsList();
        long roomId = message.getRoomId();
        String cmid = message.getCmid();
        long senderPid = message.getPid();

        VMessage.ChatContent chatContent;
        String notice;

        // 是否是本人该条消息
        boolean send2Self = UserSession.getMobile() == senderPid;

        // When msgIsExist reports this cmid, the whole message is dropped: nothing is stored,
        // reminded or notified.
        if (ChatMsgDao.msgIsExist(cmid)) return;

        // A null contents list counts as size 0, so the loop body never runs and nothing is saved
        // for the message.
        for (int i = 0, size = contentsList == null ? 0 : contentsList.size(); i < size; i++) {
            chatContent = contentsList.get(i);
            LogUtil.i("\n content = " + chatContent.getText() + "; time = " + chatContent.getTime());
            // Send type "1" sets the @ reminder only when the current user is among the attendees,
            // "2" sets it unconditionally, and any other value leaves it untouched. Under "1", a
            // null or empty attendee list returns from the whole method before this item or any
            // later one is saved.
            if ("1".equals(sendType)) {
                if(attendeesList == null || attendeesList.size() <= 0) return;
                for (VMessage.Attendee attendee : attendeesList) {
                   if(attendee.getPid() == UserSession.getMobile()){
                       //设置公聊@
                       ChatRoomDao.updAtRoomRemind(roomId, true);
                   }

                }
            }else if("2".equals(sendType)){
                //设置公聊@
                ChatRoomDao.updAtRoomRemind(roomId, true);
            }

            notice = saveChatMessage(chatContent, cmid, roomId, senderPid, send2Self);

            // The resource string is the notification title when the room is not found locally.
            String roomName = MmsUtils.getString(R.string.text_group);

            ChatRoomDto roomDto = ChatRoomDao.getRoomById(roomId);
            if(roomDto != null) {
                // 获取群名
                roomName = roomDto.getRoomName();
                // 判断是否开启免打扰
                if(roomDto.isNoDisturb()) {
                    // In a no-disturb room only the badge is refreshed, and the return ends the
                    // method, so later content items of the same message are not saved.
                    BadgeUtils.updateBadge();
                    return;
                }
            }
            // 仅对他人发送的消息进行提醒
            if(!send2Self) {
                // With double SIM enabled the user gets a system notification keyed by
                // NoticeIdDao.getNoticeId(1, roomId), plus a badge refresh. Otherwise the only
                // alert is a 500 ms vibration, and only when vibrate reminders are on.
                if (MmsUtils.isDoubleSimEnabled()) {
                    // 显示系统消息通知
                    NotificationHelper.showNotice(NoticeIdDao.getNoticeId(1, roomId), roomName, notice);
                    BadgeUtils.updateBadge();
                } else {
                    if(UserSession.isVibrateRemind()){
                        MmsUtils.vibrate(500L);
                    }
                }
            }
        }
    }

    /**
     * 消息数据入库
     *
     * @param chatContent 消息体
     * @param cmid        消息id
     * @param roomId      群房间id
     * @param senderPId   发送者id
     * @param send2Self   是否本人发送
     * @return 需要提示用户的消息
     */
    private static String saveChatMessage(VMessage.ChatContent chatContent, String cmid, long roomId, long senderPId, boolean send2Self) {
        String notice;
        ChatMsgDto chatMsgDto = new ChatMsgDto();
        // Every content item of one message is stored under the same cmid.
        chatMsgDto.setId(cmid);
        chatMsgDto.setRoomId(roomId);
        // Status and read flag both follow send2Self: status 1 and read for the user's own
        // messages, status 2 and unread for anyone else's.
        chatMsgDto.setStatus(send2Self ? 1 : 2);
        chatMsgDto.setSender(senderPId);
        chatMsgDto.setSendTime(chatContent.getTime());
        // 如果是本人发送，则默认已读，否则默认未读
        chatMsgDto.setRead(send2Self);

        ChatMemberDto member = ChatMemberDao.getMemberByRoom(roomId, senderPId);

        // The notice starts as the sender's display name, resolved from the sender id and, when
        // the sender is a stored member of this room, that member's name.
        notice = UserSession.resolveContactName(String.valueOf(chatMsgDto.getSender()), member == null ? null : member.getMemberName());

        VMessage.MediaType mediaType = chatContent.getMediatype();
        switch (mediaType) {
            case TEXT:
                chatMsgDto.setType((byte) 1);
                chatMsgDto.setContent(chatContent.getText());
                // Only text adds the " : " separator and the message body; the other types append
                // a resource string directly after the name.
                notice += " : " + chatMsgDto.getContent();
                break;
            case AUDIO:
                chatMsgDto.setType((byte) 2);
                chatMsgDto.setContent(chatContent.getFileid());
                chatMsgDto.setVoiceTimeLength((int) chatContent.getMedialength());
                chatMsgDto.setFileSize(chatContent.getFilesize());
                chatMsgDto.setFileName(chatContent.getFilename());
                chatMsgDto.setAudioRead(false);
                notice += MmsUtils.getString(R.string.chat_notice_audio);
                break;
            case IMAGE:
                String bigfileid = chatContent.getBigfileid();
                // For example, an ORIGINAL image with a non-empty bigfileid gets "1"; any other
                // file type, or an empty bigfileid, gets "2".
                chatMsgDto.setImgFileType(
                        (VMessage.FileType.ORIGINAL == chatContent.getFileType()) && !TextUtils.isEmpty(bigfileid) ? "1" : "2");
                chatMsgDto.setMediumImgFileId(bigfileid);
                chatMsgDto.setContent(chatContent.getFileid());
                chatMsgDto.setType((byte) 5);
                chatMsgDto.setCompressImgId(chatContent.getSmallfileid());
                chatMsgDto.setFileName(chatContent.getFilename());
                chatMsgDto.setFileSize(chatContent.getFilesize());
                notice += MmsUtils.getString(R.string.chat_notice_pic);
                break;
            case FILE_:
                chatMsgDto.setContent(chatContent.getFileid());
                chatMsgDto.setType((byte) 3);
                chatMsgDto.setFileSize(chatContent.getFilesize());
                chatMsgDto.setFileName(chatContent.getFilename());
                notice += MmsUtils.getString(R.string.chat_notice_file);
                break;
            case VCARD:
                chatMsgDto.setContent(chatContent.getFileid());
                chatMsgDto.setType((byte) 4);
                chatMsgDto.setFileSize(chatContent.getFilesize());
                chatMsgDto.setFileName(chatContent.getFilename());
                notice += MmsUtils.getString(R.string.chat_notice_card);
                break;
            // An unknown media type is saved without a type or content, and its notice is just the
            // sender name.
            default:
                break;
        }
        // The record is saved before the events are sent, so listeners receive the DTO as stored.
        ChatMsgDao.saveOrUpdate(chatMsgDto);

        // 消息接收事件
        EventSender.send(200011, chatMsgDto);
        // 最新消息会话列表事件
        EventSender.send(100011);

        // FILE_ items are stored but not downloaded here. The download for the other three types
        // starts only after saving and both events.
        if (VMessage.MediaType.VCARD == mediaType || VMessage.MediaType.AUDIO == mediaType || VMessage.MediaType.IMAGE == mediaType) {
            MsgFileHelper.downloadChatFile(chatMsgDto, false);
        }

        return notice;
    }
}
