/*
 * Click handler for an outgoing file row. It posts the same code, 610008, as
 * InFileContentClickListener, together with the holder's adapter position read at click time.
 */
package cn.com.valvirio.mms.message.holder;

import android.view.View;

import cn.com.valvirio.mms.utils.EventSender;

class OutFileClickListener implements View.OnClickListener {
    final MsgOutFileHolder holder;

    OutFileClickListener(MsgOutFileHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        EventSender.send(610008, holder.getAdapterPosition());
    }
}
