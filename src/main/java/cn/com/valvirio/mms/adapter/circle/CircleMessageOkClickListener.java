/*
 * Handles a tap on the agree text of a pending circle message. It sends the message's id with
 * status "1" to CircleApi.updateCircleStatus and then posts event 400124.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.view.View;

import cn.com.valvirio.mms.database.dto.CircleMessageDto;
import cn.com.valvirio.mms.helper.CircleApi;
import cn.com.valvirio.mms.utils.EventSender;

class  CircleMessageOkClickListener implements View.OnClickListener{
    final CircleMessageActionViewHolder holder;
    final CircleMessageDto message;

    CircleMessageOkClickListener(CircleMessageActionViewHolder holder, CircleMessageDto message){
       this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
       // The status update is requested before the event is posted, so the event follows the
       // request in every tap.
       CircleApi.updateCircleStatus(message.getId(), "1");
        EventSender.send(400124);
    }
}
