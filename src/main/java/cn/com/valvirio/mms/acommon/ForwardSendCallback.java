/*
 * Callback that sends a batch of messages to a batch of contacts once a value arrives, then
 * reports completion and closes `ForwardActivity`. The counts, lists and flags are fixed at
 * construction. Only the first `contactCount` contacts and the first `smsCount` messages are used.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.ChatMessageHelper;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.interfaces.ValueListener;
import cn.com.valvirio.mms.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

class ForwardSendCallback implements ValueListener {
    final ForwardActivity activity;
    final int contactCount;
    /**
     * Raw lists are cast per element. The contacts hold `ContactsDto` items and the messages hold
     * `MmsSmsEntity` items.
     */
    final ArrayList contacts;
    final int smsCount;
    final List smsList;
    final boolean smsToSms;
    final int type;

    ForwardSendCallback(ForwardActivity activity, int contactCount, ArrayList contacts, int smsCount, List smsList, boolean smsToSms, int type) {
        this.activity = activity;
        this.contactCount = contactCount;
        this.contacts = contacts;
        this.smsCount = smsCount;
        this.smsList = smsList;
        this.smsToSms = smsToSms;
        this.type = type;
    }

    @Override
    public void onValue(int value) {
        // Each contact gets every message, so 2 contacts and 3 messages give 6 sends.
        for (int i = 0; i < contactCount; i++) {
            ContactsDto dto = (ContactsDto) contacts.get(i);
            String mobile = dto.getDisplayMobile();
            //根据手机号获取会话
            long threadId = SmsDbHelper.getThreadIdForAddresses(mobile);

            for (int j = 0; j < smsCount; j++) {
                MmsSmsEntity smsEntity = (MmsSmsEntity) smsList.get(j);
                // The same entity objects are reused for every contact. Their mobiles are
                // overwritten just before each send.
                smsEntity.setMobiles(mobile);
                ChatMessageHelper.sendSmsMessage(smsEntity, value, threadId);
            }
        }
        // `smsToSms` and `type` are only logged here.
        LogUtil.i("转发 smsToSms = " + smsToSms + "; type = " + type);
        ToastUtils.show(activity.getString(R.string.forward_end));
        activity.finish();
    }
}
