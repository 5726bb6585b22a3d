/*
 * A countdown for a TextInHolder. It writes the remaining seconds to the view returned by getRef.
 * Once 2000 ms or less remain, it deletes the message whose id is in the tag, sends event 620004
 * and sets the holder's skipRebind flag.
 */
package cn.com.valvirio.mms.chat.holder2;

import android.widget.TextView;

import cn.com.valvirio.mms.core.CountdownTimer;
import cn.com.valvirio.mms.helper.VMessageHelper;
import cn.com.valvirio.mms.utils.EventSender;

class CountdownTicker extends CountdownTimer {
    final TextInHolder holder;

    CountdownTicker(TextInHolder holder, int countdownInterval, long millionsInFuture) {
        super(countdownInterval, millionsInFuture);
        this.holder = holder;
    }

    @Override
    public void onComplete() {
        this.cancel();
    }

    @Override
    public void onProgress(long remainTime) {
        if (this.isRunning()) {
            // One second is subtracted, so 5000 ms remaining shows "4".
            String sec = String.valueOf(remainTime / 1000 - 1);
            TextView ref = (TextView) this.getRef();
            if (ref != null) {
                ref.setText(sec);
            }
        }
        if (remainTime <= 2000) {
            this.cancel();
            String msgId = (String) this.getTag();
            VMessageHelper.deleteMsg(msgId);
            EventSender.send(620004);
            holder.skipRebind = true;
        }
    }
}
