/*
 * Click handler for an outgoing audio row. It posts the same code, 610004, as
 * InAudioClickListener, together with the holder's adapter position read at click time.
 */
package cn.com.valvirio.mms.message.holder;

import android.view.View;

import cn.com.valvirio.mms.utils.EventSender;

class OutAudioClickListener implements View.OnClickListener {
    final MsgOutAudioHolder holder;

    OutAudioClickListener(MsgOutAudioHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        EventSender.send(610004, holder.getAdapterPosition());
    }
}
