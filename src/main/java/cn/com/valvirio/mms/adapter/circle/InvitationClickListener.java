/*
 * Handles a tap on the invite button of the contacts-friend placeholder row.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.view.View;

import cn.com.valvirio.mms.utils.EventSender;

class InvitationClickListener implements View.OnClickListener {
    final CircleFriendEmptyViewHolder holder;

    InvitationClickListener(CircleFriendEmptyViewHolder holder){
      this.holder = holder;
    }

    @Override public void onClick(View v) {
      // Posts event 400016 with the value 1 and does not read the stored holder.
      EventSender.send(400016,1);
    }

}
