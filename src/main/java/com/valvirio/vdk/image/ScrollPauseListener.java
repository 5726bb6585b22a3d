package com.valvirio.vdk.image;

import android.support.v7.widget.RecyclerView;

/**
 * Changes the RecyclerView's request handling by scroll state: resuming requests when idle, pausing them on drag.
 */
final class ScrollPauseListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                ImageLoader.requestManagerFor(recyclerView).resumeRequests();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                ImageLoader.requestManagerFor(recyclerView).pauseRequests();
                break;
            // Settling changes nothing, so the state set on drag lasts until scrolling goes idle.
            case RecyclerView.SCROLL_STATE_SETTLING:
                break;
        }
    }
}
