/*
 * Once a value arrives, sends the ForwardActivity's first messageCount chat messages as SMS to
 * each of the first contactCount contacts. Afterwards it shows the finish toast and closes the
 * activity.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.helper.ChatMessageHelper;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.interfaces.ValueListener;
import cn.com.valvirio.mms.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 转发消息
 */
class ForwardToContactsCallback implements ValueListener {
    ForwardToContactsCallback(ForwardActivity activity, int contactCount, ArrayList contacts, int messageCount) {
        this.activity = activity;
        this.contactCount = contactCount;
        this.contacts = contacts;
        this.messageCount = messageCount;
    }

    @Override
    public void onValue(int value) {
        for (int i = 0; i < contactCount; i++) {
            ContactsDto contactsDto = (ContactsDto) contacts.get(i);
            String mobile = contactsDto.getDisplayMobile();
            // The thread id is looked up once per contact from its display mobile and reused for
            // all that contact's messages; with 2 contacts and 3 messages, 6 forwards run.
            long threadId = SmsDbHelper.getThreadIdForAddresses(mobile);
            for (int j = 0;j < messageCount;j++) {
                ChatMsgDto chatMsgDto = activity.messages.get(j);
                ChatMessageHelper.forwardChatMsgToSms(chatMsgDto, value, threadId, mobile);
            }
        }
        ToastUtils.show(activity.getString(R.string.forward_end));
        activity.finish();
    }

    final int contactCount;
    final ArrayList contacts;
    final ForwardActivity activity;
    final int messageCount;
}
