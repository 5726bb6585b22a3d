/*
 * Reports to the server, on a worker thread, that a pushed message was received, and records the
 * outcome in the push log.
 */
package cn.com.valvirio.mms.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.core.KeyValuePair;
import cn.com.valvirio.mms.database.dao.PushLogDao;
import cn.com.valvirio.mms.database.dto.PushLogDto;
import cn.com.valvirio.mms.helper.RequestHelper;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 推送消息回执
 */
public class PushMsgReceiptService extends IntentService {

    public PushMsgReceiptService() {
        super("PushMsgReceiptService");
        // With redelivery on, an intent whose handling was cut off by the process dying is
        // delivered again when the service restarts, so the receipt is retried.
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        PushLogDto log = (PushLogDto) intent.getSerializableExtra("push_msg_log");
        // Retries are requested unless the caller passes false.
        boolean redo = intent.getBooleanExtra("push_msg_reboot_receipt", true);

        if (log == null) {
            LogUtil.w("Receipt push message fail. push log is null.");
            return;
        }

        KeyValuePair pair1 = new KeyValuePair("mId", log.getMsgId());
        KeyValuePair pair2 = new KeyValuePair("phone", log.getPhone());
        // The receipt counts as delivered only when the response reports success. The log is then
        // saved with flag 3.
        if (RequestHelper.requestSyncJson(MmsAction.PUSH_MSG_RECEIPT, new KeyValuePair[]{pair1, pair2}).isSuccess()) {
            log.setFlag((byte) 3);
            PushLogDao.update(log);
            if (x.isDebug()) {
                LogUtil.d("Receipt push message success. msgId = " + log.getMsgId());
            }
        } else {
            // On failure the error count is raised and saved before any retry. With redo set,
            // event 100014 carries the message id and its delay.
            log.addErrorTimes();
            PushLogDao.update(log);
            if (redo) {
                // 重试
                EventSender.send(100014, log.getMsgId(), log.getDelayedTime());
            }
        }
    }

}
