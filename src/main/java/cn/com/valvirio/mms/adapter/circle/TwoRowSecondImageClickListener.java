/*
 * Handles a click on a second-row thumbnail of the two-row layout in CircleEventHolder; the stored
 * index runs from 3 to 5.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.view.View;
import android.widget.ImageView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dto.CircleEventDto;
import cn.com.valvirio.mms.utils.EventSender;

class TwoRowSecondImageClickListener implements View.OnClickListener {
    final CircleEventHolder holder;
    final CircleEventDto dto;
    final ImageView imageView;
    final int position;

    TwoRowSecondImageClickListener(CircleEventHolder holder, CircleEventDto dto, ImageView imageView, int position) {
        this.holder = holder;
        this.dto = dto;
        this.imageView = imageView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Sends the group id, the tagged share id, the picture index and the holder's adapter
        // position as read at click time.
        EventSender.send(400061, dto.getGroupId(), imageView.getTag(R.drawable.circle_head_circle), position, holder.position);
    }
}
