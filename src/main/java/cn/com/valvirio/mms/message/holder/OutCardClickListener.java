/*
 * Click handler for an outgoing card row. It posts the same code, 610009, as InCardClickListener,
 * together with the holder's adapter position read at click time.
 */
package cn.com.valvirio.mms.message.holder;

import android.view.View;

import cn.com.valvirio.mms.utils.EventSender;

class OutCardClickListener implements View.OnClickListener {
    final MsgOutCardHolder holder;

    OutCardClickListener(MsgOutCardHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        EventSender.send(610009, holder.getAdapterPosition());
    }
}
