/*
 * Click handler for the download button of an incoming file row. On a tap it posts event code
 * 610010 with the holder's adapter position, read when the click happens.
 */
package cn.com.valvirio.mms.message.holder;

import android.view.View;

import cn.com.valvirio.mms.utils.EventSender;

class InFileDownloadClickListener implements View.OnClickListener {
    final MsgInFileHolder holder;

    InFileDownloadClickListener(MsgInFileHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        EventSender.send(610010, holder.getAdapterPosition());
    }
}
