/*
 * Forwards every open or close of a circle row's SlideLayout as an EventSender event. The event
 * carries only the open flag, not which row moved.
 */
package cn.com.valvirio.mms.adapter.circle;

import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.widget.SlideLayout;

class CircleSlideListener implements SlideLayout.OnSlideListener{

    final CircleItemHolder holder;

    CircleSlideListener(CircleItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSlide(boolean open) {
        EventSender.send(400117, open);
    }
}
