/*
 * Records the slide state on the owning MessageListAdapter, then passes it to the adapter's
 * slideListener when one is set.
 */
package cn.com.valvirio.mms.core;

import cn.com.valvirio.mms.widget.SlideLayout;

class SlideListenerForwarder implements SlideLayout.OnSlideListener {
    final MessageListAdapter owner;

    SlideListenerForwarder(MessageListAdapter owner) { this.owner = owner; }

    @Override
    public void onSlide(boolean opened) {
        // Stored before forwarding, so the listener already sees the updated slideOpen.
        owner.slideOpen = opened;
        if (owner.slideListener != null) {
            owner.slideListener.onSlide(opened);
        }
    }
}
