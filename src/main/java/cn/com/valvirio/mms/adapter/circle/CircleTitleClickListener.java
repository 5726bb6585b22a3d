/*
 * Handles taps on a section title's tip area. It reads the holder's view type at click time and
 * maps types 0, 3 and 6 to events carrying 0, 1 and 2; other types post nothing.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.view.View;

import cn.com.valvirio.mms.utils.EventSender;

class CircleTitleClickListener implements View.OnClickListener{
    final CircleTitleHolder holder;

    CircleTitleClickListener(CircleTitleHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 0:
                EventSender.send(400020, 0);
                break;
            case 3:
                EventSender.send(400021, 1);
                break;
            case 6:
                EventSender.send(400022, 2);
                break;
        }
    }
}
