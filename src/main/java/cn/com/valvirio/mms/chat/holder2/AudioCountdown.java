/*
 * Counts down a received audio message: while running, each tick shows the remaining whole seconds
 * in the TextView held as ref. At 2 seconds or less it cancels, deletes the message whose id is
 * the String tag, sends event 620004 and sets the owner's skipRebind.
 */
package cn.com.valvirio.mms.chat.holder2;

import android.widget.TextView;

import cn.com.valvirio.mms.core.CountdownTimer;
import cn.com.valvirio.mms.helper.VMessageHelper;
import cn.com.valvirio.mms.utils.EventSender;

class AudioCountdown extends CountdownTimer {

    final AudioInHolder owner;

    AudioCountdown(AudioInHolder holder, int msgId, long millisInFuture) {
        super(msgId, millisInFuture);
        owner = holder;
    }

    @Override
    public void onComplete() {
        cancel();
    }

    @Override
    public void onProgress(long millisUntilFinished) {
        if (isRunning()) {
            // Whole seconds come from integer division, so 5,400 ms shows 5.
            long time = millisUntilFinished / 1000;
            String timeStr = String.valueOf(time);
            TextView ref = (TextView) getRef();
            if (ref != null) {
                ref.setText(timeStr);
            }
        }

        if (millisUntilFinished <= 2000L) { // 剩余不足2秒时删除该消息
            cancel();
            String mId = (String) getTag();
            VMessageHelper.deleteMsg(mId);
            EventSender.send(620004);
            owner.skipRebind = true;
        }
    }
}
