/*
 * Handles a tap on an empty section's tip. It reads the holder's view type at click time and posts
 * an event for type 2 or 5, the two types CircleEmptyHolder gives tip text; any other type does
 * nothing.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.view.View;

import cn.com.valvirio.mms.utils.EventSender;

class CircleEmptyClickListener implements View.OnClickListener{
    final CircleEmptyHolder holder;

    CircleEmptyClickListener(CircleEmptyHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick( View v) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 2:
                EventSender.send(400014, 0);
                break;
            case 5:
                EventSender.send(400015, 1);
                break;
        }
    }
}
