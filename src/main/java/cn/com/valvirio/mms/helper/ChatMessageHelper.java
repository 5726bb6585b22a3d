/*
 * Builds chat-room messages and SMS records from existing messages and hands them to the sending
 * paths. Messages for a chat room become a ChatMsgDto with a new random id. saveAndSendChatMsg
 * stores that message, bumps the room's update time and then routes it by type to the send service
 * or the file upload helper. Messages for SMS become an MmsSmsEntity that is inserted into the SMS
 * database first, and it reaches the send service only when that insert returns a positive row id.
 * Every send path resolves the file path through MsgFileHelper.resolveCachePath from the
 * compressed-image id and the stored path.
 */
package cn.com.valvirio.mms.helper;

import android.content.Context;
import android.content.Intent;

import cn.com.valvirio.mms.cursor.ConversationCursor;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.service.SendChatMsgService;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 聊天对象帮助类
 */
public class ChatMessageHelper {

    /**
     * Joins the ids into a parenthesised comma list for the cursor selection, e.g. [4, 9] gives
     * "(4,9)", while a null or empty list gives "()". An exception while querying or reading is
     * logged and the entities read so far are returned, and the cursor is closed either way.
     */
    public static List<MmsSmsEntity> loadMessagesByIds(List<Integer> ids) {
        int size = ids == null ? 0 : ids.size();
        StringBuilder middle = new StringBuilder();
        middle.append("(");
        for (int i = 0; i < size; i ++) {
            if (i == 0) {
                middle.append(ids.get(i));
            } else {
                middle.append(",").append(ids.get(i));
            }
        }
        middle.append(")");

        List<MmsSmsEntity> entities = new ArrayList<>(size);
        ConversationCursor cursor = null;
        try {
            String selection = ConversationCursor.queryByIds(middle.toString());
            cursor = new ConversationCursor(selection);
            if (cursor.moveToFirst()) {
                do {
                    MmsSmsEntity entity = cursor.getEntity();
                    // When the cursor has no ready entity for the row, the row is converted as an
                    // SMS entity instead.
                    if (entity == null) {
                        entity = cursor.toSmsEntity();
                    }
                    entities.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        } finally {
            IOUtil.closeQuietly(cursor);
        }
        return entities;
    }

    /**
     * The message is saved before the room is updated and before any sending starts, and a missing
     * room is skipped without error. Type 1 goes to SendChatMsgService with the dto and flag as
     * extras, types 2 to 5 go to MsgFileHelper.uploadChatFile, and any other type is saved but not
     * sent.
     */
    private static void saveAndSendChatMsg(ChatMsgDto chatMsgDto, int flag) {
        ChatMsgDao.saveOrUpdate(chatMsgDto);
        ChatRoomDto roomDto = ChatRoomDao.getRoomById(chatMsgDto.getRoomId());
        if (roomDto != null) {
            roomDto.setUpdateTime(chatMsgDto.getSendTime());
            ChatRoomDao.update(roomDto);
        }
        int type = chatMsgDto.getType();
        Context context = x.app();
        switch (type) {
            case 1:
                Intent intent = new Intent(context, SendChatMsgService.class);
                intent.putExtra("chat_msg", chatMsgDto);
                intent.putExtra("msgFlag", flag);
                context.startService(intent);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                MsgFileHelper.uploadChatFile(chatMsgDto, flag);
                break;
        }
    }

    /**
     * 发送到聊天对象
     */
    public static void sendChatMessage(MmsSmsEntity entity, long roomId, long senderId) {
        // Builds a new outgoing message in the given room from the entity, with a fresh random id,
        // status 7, the current time as send time, marked read, and the entity's content type,
        // text and file fields; both callers pass flag -1 to the send step.
        ChatMsgDto chatMsgDto = new ChatMsgDto();
        String chatMsgId = VMessageHelper.newRandomMd5();
        String smallCompressedId = entity.getSmallCompressedId();
        String filePath = MsgFileHelper.resolveCachePath(smallCompressedId, entity.getFilePath());
        long systemTime = System.currentTimeMillis();
        chatMsgDto.setRoomId(roomId);
        chatMsgDto.setStatus(7);
        chatMsgDto.setSendTime(systemTime);
        chatMsgDto.setId(chatMsgId);
        chatMsgDto.setSender(senderId);
        chatMsgDto.setRead(true);
        chatMsgDto.setType(entity.getContentType());
        chatMsgDto.setContent(entity.getMsgContent());
        chatMsgDto.setCompressImgId(smallCompressedId);
        chatMsgDto.setFilePath(filePath);
        chatMsgDto.setFileName(entity.getFileName());
        chatMsgDto.setFileSize(entity.getFileSize());

        saveAndSendChatMsg(chatMsgDto, -1);
    }

    /**
     * 发送到短信
     */
    public static void sendSmsMessage(MmsSmsEntity entity, int subId, long threadId) {
        // Mutates the caller's entity instead of copying it: it gets a new random id, msg type 3,
        // type 2, status 7, the chosen subscription id and the current time.
        String chatSmsId = VMessageHelper.newRandomMd5();
        String smallCompressedId = entity.getSmallCompressedId();
        String filePath = MsgFileHelper.resolveCachePath(smallCompressedId, entity.getFilePath());
        entity.setMsgId(chatSmsId);
        entity.setMsgType((byte) 3);
        entity.setMsgSendTime(System.currentTimeMillis());
        entity.setType(2);
        entity.setMsgStatus((byte) 7);
        entity.setSubId(subId);
        entity.setFilePath(filePath);
        entity.setSmallCompressedId(smallCompressedId);
        // Only a positive row id counts as a successful insert; on any other result nothing is
        // sent and the entity gets no sms id.
        long dbId = SmsDbHelper.insertSmsRecord(entity, threadId);
        if (dbId > 0) {
            entity.setSmsId(dbId);
            VMessageHelper.startSendService(entity);
        }
    }

    /**
     * 转发到短信
     */
    public static void forwardChatMsgToSms(ChatMsgDto dto, int subId, long threadId, String mobiles) {
        // Unlike sendSmsMessage, this builds a new entity from the chat message, so the source dto
        // is left unchanged; the recipients come from the mobiles argument.
        MmsSmsEntity entity = new MmsSmsEntity();
        String chatSmsId = VMessageHelper.newRandomMd5();
        String smallCompressedId = dto.getCompressImgId();
        String filePath = MsgFileHelper.resolveCachePath(smallCompressedId, dto.getFilePath());
        entity.setMsgId(chatSmsId);
        entity.setMsgType((byte) 3);
        entity.setMsgSendTime(System.currentTimeMillis());
        entity.setType(2);
        entity.setMsgStatus((byte) 7);
        entity.setSubId(subId);
        entity.setMobiles(mobiles);
        entity.setMsgContent(dto.getContent());
        entity.setContentType(dto.getType());
        entity.setFilePath(filePath);
        entity.setSmallCompressedId(smallCompressedId);
        entity.setFileName(dto.getFileName());
        entity.setFileSize(dto.getFileSize());

        long dbId = SmsDbHelper.insertSmsRecord(entity, threadId);
        if (dbId > 0) {
            entity.setSmsId(dbId);
            VMessageHelper.startSendService(entity);
        }
    }

    /**
     * 转发到聊天对象
     */
    public static void forwardChatMsgToRoom(ChatRoomDto room, ChatMsgDto sourceDto, long userId) {
        // Copies content, type and file fields into a new message in the target room, with a new
        // id, the current time and userId as sender, leaving the source record unaltered.
        ChatMsgDto chatMsgDto = new ChatMsgDto();
        String chatMsgId = VMessageHelper.newRandomMd5();
        String smallCompressedId = sourceDto.getCompressImgId();
        String filePath = MsgFileHelper.resolveCachePath(smallCompressedId, sourceDto.getFilePath());
        long systemTime = System.currentTimeMillis();
        chatMsgDto.setRoomId(room.getId());
        chatMsgDto.setStatus(7);
        chatMsgDto.setSendTime(systemTime);
        chatMsgDto.setId(chatMsgId);
        chatMsgDto.setSender(userId);
        chatMsgDto.setRead(true);
        chatMsgDto.setType(sourceDto.getType());
        chatMsgDto.setContent(sourceDto.getContent());
        chatMsgDto.setFileName(sourceDto.getFileName());
        chatMsgDto.setFileSize(sourceDto.getFileSize());
        chatMsgDto.setFilePath(filePath);
        chatMsgDto.setCompressImgId(smallCompressedId);

        saveAndSendChatMsg(chatMsgDto, -1);
    }

}
