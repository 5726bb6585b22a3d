/*
 * Records the sent and delivered results of outgoing SMS. Messages with a positive sms_id, or any
 * not flagged sos_sms_hide, are updated in the SMS store through SmsDbHelper. Hidden SOS messages
 * without an id are tracked as SaveSmsMsgDto rows, looked up by sms_msg_id. A successful result
 * gives status 0 and a failure gives 64.
 */
package cn.com.valvirio.mms.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.valvirio.mms.database.dao.SaveMsgDao;
import cn.com.valvirio.mms.database.dto.SaveSmsMsgDto;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.SmsDbHelper;

import org.xutils.common.util.LogUtil;

/**
 * Description:发送短信广播，用来接收发送返回结果
 *
 */
public class SmsSendDeliverReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // Defaults to 0 when absent.
        long smsId = intent.getLongExtra("sms_id", 0);
        boolean isSos = intent.getBooleanExtra("sos_sms_hide", false);
        String msgID = intent.getStringExtra("sms_msg_id");

        String mAction = intent.getAction();
        Bundle bundle = intent.getBundleExtra("dataEntity");
        MmsSmsEntity entity = null;
        if(bundle != null){
            entity = (MmsSmsEntity) bundle.getSerializable("sms_common_entity");
        }
        int errCode;
        int status = 64;
        // For example, sms_id 0 with sos_sms_hide false still takes this branch. Only an id of 0
        // or less together with the hidden SOS flag goes to the SaveMsgDao path.
        if (smsId > 0 || !isSos) {
            if ("com.android.messaging.receiver.SendStatusReceiver.MESSAGE_SENT".equals(mAction)) {
                // Any result code other than RESULT_OK marks the message failed, with error 50 and
                // status 64; RESULT_OK gives error 0 and status 0. Type 2 is written in both
                // cases.
                if (getResultCode() != Activity.RESULT_OK) {
                    errCode = 50;
                    status = 64;
                } else {
                    errCode = 0;
                    status = 0;
                }
                // When the serialized entity is present, its message status is set to 1 before the
                // full update. Without it, only status, type and error code are written for smsId.
                if(entity != null) {
                    entity.setMsgStatus((byte) 1);
                    SmsDbHelper.updateSmsState(entity, status, 2, errCode, smsId);
                }else{
                    SmsDbHelper.updateSmsStatusTypeError(status, 2, errCode, smsId);
                }
            } else if ("com.android.messaging.receiver.SendStatusReceiver.MESSAGE_DELIVERED".equals(mAction)) {
                // A delivery report sets status 0 for smsId whatever the result code.
                SmsDbHelper.updateSmsStatus(0, smsId);
            }
        } else {
            if ("com.android.messaging.receiver.SendStatusReceiver.MESSAGE_SENT".equals(mAction)) {
                status = 64;
                if (getResultCode() == Activity.RESULT_OK) {
                    status = 0;
                }

                // An empty msgID, or one with no matching SaveMsgDao row, ends the handling
                // without writing anything.
                if (!TextUtils.isEmpty(msgID)) {
                    SaveSmsMsgDto saveSmsMsgDto = SaveMsgDao.getSaveMsgDto(msgID);
                    if (saveSmsMsgDto == null) {
                        LogUtil.w("send msg : not from sos msg");
                        return;
                    }

                    LogUtil.w("-- 发送完成 saveStatus = " + status + "; " + saveSmsMsgDto.getAddress());

                    saveSmsMsgDto.setMsgStatus(status);
                    saveSmsMsgDto.setType(2);
                    saveSmsMsgDto.setSubject("");
                    SaveMsgDao.update(saveSmsMsgDto);
                }
            } else if ("com.android.messaging.receiver.SendStatusReceiver.MESSAGE_DELIVERED".equals(mAction)) {
                if (!TextUtils.isEmpty(msgID)) {
                    SaveSmsMsgDto saveSmsMsgDto = SaveMsgDao.getSaveMsgDto(msgID);
                    if (saveSmsMsgDto == null) {
                        return;
                    }
                    saveSmsMsgDto.setMsgStatus(0);
                    saveSmsMsgDto.setType(2);
                    saveSmsMsgDto.setSubject("");
                    SaveMsgDao.update(saveSmsMsgDto);
                }
            }
        }

    }

    public void unregister(Context context){
        context.unregisterReceiver(this);
    }


}
