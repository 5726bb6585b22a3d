/*
 * Click handler for the text area of an incoming file row. On a tap it posts event code 610008
 * with the holder's adapter position, read when the click happens.
 */
package cn.com.valvirio.mms.message.holder;

import android.view.View;

import cn.com.valvirio.mms.utils.EventSender;

class InFileContentClickListener implements View.OnClickListener {
    final MsgInFileHolder holder;

    InFileContentClickListener(MsgInFileHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        EventSender.send(610008, holder.getAdapterPosition());
    }
}
