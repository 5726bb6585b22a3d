/*
 * Click handler for the picture of an incoming image row. On a tap it posts event code 610007 with
 * the holder's adapter position, which it reads at the moment of the click.
 */
package cn.com.valvirio.mms.message.holder;

import android.view.View;

import cn.com.valvirio.mms.utils.EventSender;

class InImgClickListener implements View.OnClickListener {
    final MsgInImgHolder holder;

    InImgClickListener(MsgInImgHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        EventSender.send(610007, holder.getAdapterPosition());
    }
}
