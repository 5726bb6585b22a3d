/*
 * Sends an outgoing message over the carrier SMS channel from an IntentService worker thread.
 * Plain text (content type 1) is sent as it is. Content types 2 to 6 are first turned into a short
 * link by VMessageHelper and replaced by the display text SmsDbHelper builds from it. The record
 * is updated in the database before sending, and sendSms splits the text into parts with sent and
 * delivery PendingIntents from createStatusIntent, so a status receiver can match results to the
 * record. Most failures along the way mark the record failed.
 */
package cn.com.valvirio.mms.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.SmsManager;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.helper.VMessageHelper;
import cn.com.valvirio.mms.utils.SimUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class SendTextSmsService extends IntentService {

    public SendTextSmsService() {
        super("SendTextSmsService");
        // The system re-delivers the last intent if the process is killed before onHandleIntent
        // finishes.
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if(intent == null) return;

        final MmsSmsEntity entity = (MmsSmsEntity) intent.getSerializableExtra("sms_mms");
        if(entity == null) {
            LogUtil.w("Send text sms fail. message entity is null.");
            return;
        }

        byte contentType = entity.getContentType();
        // Content types outside 1 to 6 are rejected without touching the stored record.
        if (contentType < 1 || contentType > 6) {
            LogUtil.e("Send text sms fail. Unknown ContentType.");
            return;
        }

        entity.setMsgType((byte) 1);

        JsonResponse response = null;
        String smsContent = entity.getMsgContent();

        if (contentType != 1) {
            if (x.isDebug()) {
                LogUtil.i("===msgContent : " + entity.getMsgContent() + " \nfileName : " + entity.getFileName() + " \nContentType : " + entity.getContentType());
            }
            response = VMessageHelper.getFileShortLinks(entity.getMsgContent(), entity.getFileName(), entity.getContentType());
            entity.setSms(false);
            // On failure a toast shows the message for the server's error code, the record is
            // marked failed and nothing is sent. On success the record is updated here and again
            // below.
            if (response.isSuccess()) {

                String originContent = response.getString("URL");
                // Only the text to send is replaced; the entity's stored content keeps the
                // original value.
                smsContent = SmsDbHelper.getTypeDisplayText(entity.getContentType(), originContent);
                SmsDbHelper.updateSmsRecord(entity);
            } else {
                LogUtil.e("Send file sms fail. convert short links error.");
                ToastUtils.show(ErrorCodes.getMessage(response.getCode()));
                SmsDbHelper.markSendFailed(entity);
                return;
            }
        } else {
            entity.setSms(true);
            entity.setContentType((byte) 1);
        }
        SmsDbHelper.updateSmsRecord(entity);
        sendSms(entity, smsContent);
    }

    /**
     * 发送短信-
     */
    private void sendSms(MmsSmsEntity entity, String smsContent) {
        try {
            int subId = entity.getSubId();

            // The sub id selects the SmsManager; null means no usable SIM for it, which counts as
            // a send failure.
            SmsManager smsManager = SimUtils.getSmsManagerForSlot(subId);

            if (smsManager == null) {
                LogUtil.w("Send text sms fail. No SIM card detected.");
                SmsDbHelper.markSendFailed(entity);
                return;
            }

            // divideMessage splits the text at SMS length limits; a null or empty result is
            // treated as a failure below.
            ArrayList<String> chunks = smsManager.divideMessage(smsContent);
            int chunkCount = chunks == null ? 0 : chunks.size();

            if (chunkCount <= 0) {
                LogUtil.w("Send text sms fail. content is empty.");
                SmsDbHelper.markSendFailed(entity);
            } else if (chunkCount == 1) {

                String dest = entity.getMobiles();
                PendingIntent sentIntent = createStatusIntent(entity, "com.android.messaging.receiver.SendStatusReceiver.MESSAGE_SENT");
                PendingIntent deliveryIntent = createStatusIntent(entity, "com.android.messaging.receiver.SendStatusReceiver.MESSAGE_DELIVERED");
                if (x.isDebug()) {
                    LogUtil.i("-- 发送手机号ID " + subId + "\n接收者的电话 ： " + dest + "\n短信发送：" + smsContent);
                }
                // A single part goes through sendTextMessage with the one sent and delivery
                // intent.
                smsManager.sendTextMessage(dest, null, chunks.get(0), sentIntent, deliveryIntent);
            } else {
                String dest = entity.getMobiles();
                PendingIntent sentIntent = createStatusIntent(entity, "com.android.messaging.receiver.SendStatusReceiver.MESSAGE_SENT");
                PendingIntent deliveryIntent = createStatusIntent(entity, "com.android.messaging.receiver.SendStatusReceiver.MESSAGE_DELIVERED");
                if (x.isDebug()) {
                    LogUtil.w("-- 发送多个手机号ID " + subId + "\n接收者的电话 ： " + dest + "\n短信发送：" + smsContent);
                }
                // 分割短信，多条发送
                ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(chunkCount);
                ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>(chunkCount);
                for (int i = 0; i < chunkCount; i++) {
                    sentIntents.add(sentIntent);
                    deliveryIntents.add(deliveryIntent);
                }
                smsManager.sendMultipartTextMessage(dest, null, chunks, sentIntents, deliveryIntents);
            }
        } catch (Exception e) {
            // Any exception from the SIM lookup or sending marks the record failed.
            SmsDbHelper.markSendFailed(entity);
            LogUtil.e("", e);
        }
    }

    public PendingIntent createStatusIntent(MmsSmsEntity entity, String action) {
        Intent intent = new Intent(action);
        long smsId = entity.getSmsId();
        boolean sosSmsHide = entity.isHideMsg();
        // Setting the package restricts the status broadcast to this app.
        intent.setPackage(getPackageName());
        intent.putExtra("sms_id", smsId);
        intent.putExtra("sms_msg_id", entity.getMsgId());
        intent.putExtra("sos_sms_hide", sosSmsHide);
        Bundle bundle = new Bundle();
        // The whole entity is serialized into a bundle so the receiver can update the record
        // without reloading it.
        bundle.putSerializable("sms_common_entity", entity); //保存短信的信息到广播中

        intent.putExtra("dataEntity", bundle);
        // The request code is smsId cast to int; the sent and delivered intents differ by action,
        // and FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent.
        return PendingIntent.getBroadcast(getBaseContext(), (int) smsId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
