/*
 * Once a value arrives, forwards the ForwardActivity's first messageCount chat messages as SMS,
 * passing each one that value, the stored timestamp and the target mobiles. It then shows the
 * forward-finished toast and closes the activity.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.helper.ChatMessageHelper;
import cn.com.valvirio.mms.interfaces.ValueListener;
import cn.com.valvirio.mms.utils.ToastUtils;

class ForwardChatCallback implements ValueListener {
    ForwardChatCallback(ForwardActivity activity, int messageCount, long timestamp, String mobiles) {
        this.activity = activity;
        this.messageCount = messageCount;
        this.timestamp = timestamp;
        this.mobiles = mobiles;
    }

    @Override
    public void onValue(int value) {
        // messageCount must not exceed activity.messages.size(), or get(i) throws before any toast
        // or finish runs.
        for (int i = 0; i < messageCount; i++) {
            ChatMsgDto chatMsg = activity.messages.get(i);
            ChatMessageHelper.forwardChatMsgToSms(chatMsg, value, timestamp, mobiles);
        }
        ToastUtils.show(activity.getString(R.string.forward_end));
        activity.finish();
    }

    final ForwardActivity activity;
    final int messageCount;
    final long timestamp;
    final String mobiles;
}
