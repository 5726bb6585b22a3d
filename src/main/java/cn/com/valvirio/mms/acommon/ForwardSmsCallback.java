/*
 * Forwards SMS entities once a value arrives. Each of the first entityCount entries in the list is
 * readdressed to the target mobiles and sent through ChatMessageHelper with that value and the
 * timestamp. Afterwards it logs, shows the finish toast, sends event 600042 and closes the
 * ForwardActivity.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.ChatMessageHelper;
import cn.com.valvirio.mms.interfaces.ValueListener;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.ToastUtils;

import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 转发短信
 */
class ForwardSmsCallback implements ValueListener {
    ForwardSmsCallback(ForwardActivity activity, int entityCount, List entities, String mobiles, long timestamp, boolean smsToSms, int forwardType) {
        this.activity = activity;
        this.entityCount = entityCount;
        this.entities = entities;
        this.mobiles = mobiles;
        this.timestamp = timestamp;
        this.smsToSms = smsToSms;
        this.forwardType = forwardType;
    }

    @Override
    public void onValue(int value) {
        for (int i = 0; i < entityCount; i++) {
            // Every entry up to entityCount must be an MmsSmsEntity, or the cast throws.
            MmsSmsEntity entity = (MmsSmsEntity) entities.get(i);
            // The recipients are written into the listed entities themselves, so the caller's list
            // holds the new mobiles afterwards.
            entity.setMobiles(mobiles);
            ChatMessageHelper.sendSmsMessage(entity, value, timestamp);
        }
        // smsToSms and forwardType are only logged here; they play no part in how the messages are
        // sent.
        LogUtil.i("转发 smsToSms = " + smsToSms + "; type = " + forwardType);
        ToastUtils.show(activity.getString(R.string.forward_end));
        EventSender.send(600042);
        activity.finish();
    }

    final ForwardActivity activity;
    final int entityCount;
    final List entities;
    final String mobiles;
    final long timestamp;
    final boolean smsToSms;
    final int forwardType;
}
