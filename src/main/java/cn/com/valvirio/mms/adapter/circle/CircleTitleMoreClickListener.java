/*
 * Handles taps on a section's "more" link. The holder's view type, read when tapped, picks the
 * event: types 0, 3 and 6 send the values 0, 1 and 2, and other types send nothing.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.view.View;

import cn.com.valvirio.mms.utils.EventSender;

class CircleTitleMoreClickListener implements View.OnClickListener{
    final CircleTitleHolder holder;

    CircleTitleMoreClickListener(CircleTitleHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 0:
                EventSender.send(400011, 0);
                break;
            case 3:
                EventSender.send(400012, 1);
                break;
            case 6:
                EventSender.send(400013, 2);
                break;
        }
    }
}
