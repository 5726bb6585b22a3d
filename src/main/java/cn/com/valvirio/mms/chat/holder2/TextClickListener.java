/*
 * Sends event 600028 with the owning TextInHolder's current adapter position when the view it is
 * attached to is clicked.
 */
package cn.com.valvirio.mms.chat.holder2;

import android.view.View;

import cn.com.valvirio.mms.utils.EventSender;

class TextClickListener implements View.OnClickListener {

    final TextInHolder owner;

    TextClickListener(TextInHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        EventSender.send(600028, owner.getAdapterPosition());
    }
}
