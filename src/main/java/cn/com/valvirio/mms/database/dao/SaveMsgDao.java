package cn.com.valvirio.mms.database.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony.Sms;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.SaveSmsMsgDto;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.SmsDbHelper;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

public class SaveMsgDao extends DBHelper {

    public static List<SaveSmsMsgDto> findAllSaveMsg() {
        return findAll(SaveSmsMsgDto.class);
    }

    /**
     * Stages an incoming message as an inbox row with no status. The entity JSON goes into subject
     * only when isReadSubId is set; otherwise subject is empty.
     */
    public static boolean saveReceiveMsg(MmsSmsEntity msgEntity, boolean isReadSubId) {
        SaveSmsMsgDto ssmDto = new SaveSmsMsgDto();
        ssmDto.setMsgId(msgEntity.getMsgId());
        ssmDto.setAddress(msgEntity.getMobiles());
        ssmDto.setDate(msgEntity.getMsgSendTime());
        ssmDto.setMsgStatus(Sms.STATUS_NONE);
        ssmDto.setType(Sms.MESSAGE_TYPE_INBOX);
        ssmDto.setBody(msgEntity.getBody());
        if (isReadSubId) {
            ssmDto.setSubject(msgEntity.toJSON());
        } else {
            ssmDto.setSubject("");
        }
        ssmDto.setSubId(msgEntity.getSubId());
        return  saveOrUpdate(ssmDto);
    }

    /**
     * The staged rows are deleted only after every insert has run. If an insert throws, the rows
     * are kept.
     */
    public synchronized static void sosReceiveMsgRecovery() {
        List<SaveSmsMsgDto> recvSMSList = findAllReceiveMsg();
        if (recvSMSList != null && recvSMSList.size() > 0) {
            for (SaveSmsMsgDto saveSMSMsg : recvSMSList) {
                insertReceiveMsg2Sms(saveSMSMsg);
            }
            delAllReceiveMsg();
        } else {
            LogUtil.e("无可恢复接收的短信");
        }
    }

    public static List<SaveSmsMsgDto> findAllReceiveMsg() {
        return findAll(SaveSmsMsgDto.class, WhereBuilder.b("saveType", "=", 1));
    }

    public static void delAllReceiveMsg() {
        delete(SaveSmsMsgDto.class, WhereBuilder.b("saveType", "=", 1));
    }

    /**
     * Stages an outgoing message as sent and pending, with the entity JSON in subject.
     */
    public static SaveSmsMsgDto saveSendVmsg(MmsSmsEntity msg) {
        SaveSmsMsgDto ssmDto = new SaveSmsMsgDto();
        ssmDto.setMsgId(msg.getMsgId());
        ssmDto.setAddress(msg.getMobiles());
        ssmDto.setDate(msg.getMsgSendTime());
        ssmDto.setMsgStatus(Sms.STATUS_PENDING);
        ssmDto.setType(Sms.MESSAGE_TYPE_SENT);
        ssmDto.setBody(msg.getBody());
        ssmDto.setSubject(msg.toJSON());
        ssmDto.setSubId(msg.getSubId());
        saveBindId(ssmDto);
        return ssmDto;
    }

    public static void updSosMsg(MmsSmsEntity smsEntity, int status) {
        // Acts only on hidden content-type-1 messages from com.android.emergency and ignores all
        // others.
        if (1 == smsEntity.getContentType() && "com.android.emergency".equals(smsEntity.getAppPackageName())
                && smsEntity.isHideMsg()) {
            SaveSmsMsgDto saveSmsMsg = getSaveSmsMsg(smsEntity.getMsgId());
            if (saveSmsMsg == null){
                LogUtil.e("-- status = NULL");
                return;
            }
            saveSmsMsg.setMsgId(smsEntity.getMsgId());
            saveSmsMsg.setMsgStatus(status);

            // SMS get an empty subject; other kinds keep their JSON.
            if(smsEntity.isSms()){
                saveSmsMsg.setSubject("");
            }else{
                saveSmsMsg.setSubject(smsEntity.toJSON());
            }
            update(saveSmsMsg);
        }
    }

    public synchronized static void sosSendMsgRecovery(String address) {
        List<SaveSmsMsgDto> reSendSMSList = findAllSaveSendMsg(address);
        if (reSendSMSList != null && reSendSMSList.size() > 0) {
            for (SaveSmsMsgDto saveSMSMsg : reSendSMSList) {
                insertSaveMsg2Sms(saveSMSMsg);
            }
            delAllSendMsg(address);
        } else {
            LogUtil.e("SOS此号码：" + address + ". 无可恢复发送的短信");
        }
    }

    public static SaveSmsMsgDto getSaveMsgDto(String msgId) {
        return findFirst(SaveSmsMsgDto.class, WhereBuilder.b("msg_id", "=", msgId));
    }

    public static List<SaveSmsMsgDto> findAllSaveSendMsg(String destAddress) {
        WhereBuilder whereBuilder = WhereBuilder.b("address", "=", destAddress);
        // Only rows that are not staged received messages are restored.
        whereBuilder.and("saveType", "!=", 1);
        return findAll(SaveSmsMsgDto.class, whereBuilder);
    }

    public static void delAllSendMsg(String destAddress) {
        // Deletes every staged row for the address whatever its saveType, so received rows for it
        // are removed too.
        delete(SaveSmsMsgDto.class, WhereBuilder.b("address", "=", destAddress));
    }

    /**
     * 向Sms数据库插入暂存短信
     */
    public synchronized static long insertSaveMsg2Sms(SaveSmsMsgDto saveSmsMsg) {
        // Inbox messages are inserted unread; every other type is marked read.
        boolean read = (saveSmsMsg.getType() == Sms.MESSAGE_TYPE_INBOX ?  false : true);
        ContentValues values = new ContentValues();
        // Sms.SUBSCRIPTION_ID exists from API 22 (LOLLIPOP_MR1). All message columns are written
        // only inside this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            values.put(Sms.SUBSCRIPTION_ID, saveSmsMsg.getSubId());
            values.put(Sms.ADDRESS, saveSmsMsg.getAddress());
            values.put(Sms.TYPE, saveSmsMsg.getType());
            values.put(Sms.DATE, saveSmsMsg.getDate());
            values.put(Sms.BODY, saveSmsMsg.getBody());
            values.put(Sms.SUBJECT, saveSmsMsg.getSubject());
            // The staged msgId is kept in the service-center column.
            values.put(Sms.SERVICE_CENTER, saveSmsMsg.getMsgId());
            values.put(Sms.STATUS, saveSmsMsg.getMsgStatus());
            values.put(Sms.READ, read ? 1 : 0);
        }
        // The thread id is looked up from the address so the row lands in that conversation.
        long thredId = SmsDbHelper.getThreadIdForAddresses(saveSmsMsg.getAddress());
        values.put(Sms.THREAD_ID, thredId);
        Uri saveUri = x.app().getContentResolver().insert(Sms.CONTENT_URI, values);
        // Returns the row id parsed from the URI the provider gave back.
        return ContentUris.parseId(saveUri);
    }

    /**
     * Same column mapping as insertSaveMsg2Sms, but not synchronized.
     */
    public static long insertReceiveMsg2Sms(SaveSmsMsgDto saveSmsMsg) {
        boolean read = (saveSmsMsg.getType() == Sms.MESSAGE_TYPE_INBOX ?  false : true);
        ContentValues values = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            values.put(Sms.SUBSCRIPTION_ID, saveSmsMsg.getSubId());
            values.put(Sms.ADDRESS, saveSmsMsg.getAddress());
            values.put(Sms.TYPE, saveSmsMsg.getType());
            values.put(Sms.DATE, saveSmsMsg.getDate());
            values.put(Sms.BODY, saveSmsMsg.getBody());
            values.put(Sms.SUBJECT, saveSmsMsg.getSubject());
            values.put(Sms.SERVICE_CENTER, saveSmsMsg.getMsgId());
            values.put(Sms.STATUS, saveSmsMsg.getMsgStatus());
            values.put(Sms.READ, read ? 1 : 0);
        }
        long thredId = SmsDbHelper.getThreadIdForAddresses(saveSmsMsg.getAddress());
        values.put(Sms.THREAD_ID, thredId);
        Uri saveUri = x.app().getContentResolver().insert(Sms.CONTENT_URI, values);
        return ContentUris.parseId(saveUri);
    }

    public static SaveSmsMsgDto getSaveSmsMsg(String msgId){
        return findFirst(SaveSmsMsgDto.class, WhereBuilder.b("msg_id", "=", msgId));
    }

}
