/*
 * Click handler for an incoming card row. On a tap it posts event code 610009 with the holder's
 * adapter position, which it reads at the moment of the click.
 */
package cn.com.valvirio.mms.message.holder;

import android.view.View;

import cn.com.valvirio.mms.utils.EventSender;

class InCardClickListener implements View.OnClickListener {
    final MsgInCardHolder holder;

    InCardClickListener(MsgInCardHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        EventSender.send(610009, holder.getAdapterPosition());
    }
}
