/*
 * Handles a click on a thumbnail in the single-row layout built by CircleEventHolder. It keeps the
 * holder, the post, the thumbnail and the picture's index.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.view.View;
import android.widget.ImageView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dto.CircleEventDto;
import cn.com.valvirio.mms.utils.EventSender;

class SingleRowImageClickListener implements View.OnClickListener {
    final CircleEventHolder holder;
    final CircleEventDto dto;
    final ImageView imageView;
    final int position;

    SingleRowImageClickListener(CircleEventHolder holder, CircleEventDto dto, ImageView imageView, int position) {
        this.holder = holder;
        this.dto = dto;
        this.imageView = imageView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The share id comes from the view tag, and holder.position is read at click time, so it
        // follows the holder's latest binding.
        EventSender.send(400061, dto.getGroupId(), imageView.getTag(R.drawable.circle_head_circle), position, holder.position);
    }
}
