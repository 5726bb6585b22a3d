/*
 * Click handler for an outgoing image row. It posts the same code, 610007, as InImgClickListener,
 * together with the holder's adapter position read at click time.
 */
package cn.com.valvirio.mms.message.holder;

import android.view.View;

import cn.com.valvirio.mms.utils.EventSender;

class OutImgClickListener implements View.OnClickListener {
    final MsgOutImgHolder holder;

    OutImgClickListener(MsgOutImgHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        EventSender.send(610007, holder.getAdapterPosition());
    }
}
