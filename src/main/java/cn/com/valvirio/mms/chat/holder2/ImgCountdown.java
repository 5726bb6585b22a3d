/*
 * Burn-after-reading countdown for a received image. While running it writes the remaining seconds
 * minus one into the ref TextView. At 2 seconds or less it cancels, deletes the message of the
 * MmsSmsEntity tag, sends event 620003 with that entity and then 620004, and sets the owner's
 * skipRebind.
 */
package cn.com.valvirio.mms.chat.holder2;

import android.widget.TextView;

import cn.com.valvirio.mms.core.CountdownTimer;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.VMessageHelper;
import cn.com.valvirio.mms.utils.EventSender;

/**
 * 接收的图片消息, 阅后即焚倒计时
 */
class ImgCountdown extends CountdownTimer {

    final ImgInHolder owner;

    ImgCountdown(ImgInHolder holder, int msgId, long millisInFuture) {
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
            // Subtracts one second, so 22,000 ms shows 21; negative values are not written.
            long time = (millisUntilFinished / 1000) - 1;
            String timeStr = String.valueOf(time);
            TextView ref = (TextView) getRef();
            if (ref != null && time >= 0) {
                ref.setText(timeStr);
            }
        }

        if (millisUntilFinished <= 2000L) { // 剩余不足2秒时删除该消息
            cancel();
            MmsSmsEntity entity = (MmsSmsEntity) getTag();
            VMessageHelper.deleteMsg(entity.getMsgId());
            EventSender.send(620003, entity);
            EventSender.send(620004);
            owner.skipRebind = true;
        }
    }
}
