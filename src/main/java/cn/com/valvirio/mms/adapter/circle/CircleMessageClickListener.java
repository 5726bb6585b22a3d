/*
 * On tap, calls CircleApi.updateCircleStatus to set status "0" for the id of the message dto that
 * was fixed when the listener was created.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.view.View;

import cn.com.valvirio.mms.database.dto.CircleMessageDto;
import cn.com.valvirio.mms.helper.CircleApi;

class CircleMessageClickListener implements View.OnClickListener{
    final CircleMessageActionViewHolder holder;
    final CircleMessageDto dto;

    CircleMessageClickListener(CircleMessageActionViewHolder holder, CircleMessageDto dto) {
        this.holder = holder;
        this.dto = dto;
    }

    @Override
    public void onClick(View v) {
        CircleApi.updateCircleStatus(dto.getId(), "0");
    }
}
