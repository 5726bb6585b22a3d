/*
 * Handles a tap on a friend-created circle's apply button. It marks the dto's status "3", switches
 * the button to circle_friend_reply and posts the group id through EventSender.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dto.CircleListDto;
import cn.com.valvirio.mms.utils.EventSender;

class CircleApplyClickListener implements View.OnClickListener{
    final CircleFriendCreateHolder holder;

    final CircleListDto dto;

    CircleApplyClickListener(CircleFriendCreateHolder holder, CircleListDto dto) {
        this.holder = holder;
        this.dto = dto;
    }

    @Override
    public void onClick(View v) {
        // CircleFriendCreateHolder maps status "3" to circle_friend_reply, so a rebind of this row
        // shows the same text that is set just below.
        dto.setStatus("3");
        holder.applyView.setText(R.string.circle_friend_reply);
        EventSender.send(400017, dto.getGroupId());
    }
}
