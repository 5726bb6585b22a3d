/*
 * Click handler for an incoming audio row. On a tap it posts event code 610004 with the holder's
 * adapter position, which it reads at the moment of the click.
 */
package cn.com.valvirio.mms.message.holder;

import android.view.View;

import cn.com.valvirio.mms.utils.EventSender;

class InAudioClickListener implements View.OnClickListener {
    final MsgInAudioHolder holder;

    InAudioClickListener(MsgInAudioHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        EventSender.send(610004, holder.getAdapterPosition());
    }
}
